/*
 * Stand-in for a colour picker dialog library: a Dialog with a seek bar each for red, green and
 * blue (0 to 255), a swatch of the colour they make, and the Button okColorButton, whose click
 * listener the caller sets. Its layout is stubs/res/layout/color_picker.xml.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.SeekBar;

import com.almelin.topdf.R;

public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {

	private final int[] start;

	private SeekBar red;
	private SeekBar green;
	private SeekBar blue;

	public ColorPicker(Activity activity, int red, int green, int blue) {
		super(activity);
		start = new int[] {red, green, blue};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);
		red = (SeekBar) findViewById(R.id.redSeekBar);
		green = (SeekBar) findViewById(R.id.greenSeekBar);
		blue = (SeekBar) findViewById(R.id.blueSeekBar);
		SeekBar[] bars = {red, green, blue};
		for (int i = 0; i < bars.length; i++) {
			bars[i].setProgress(start[i]);
			bars[i].setOnSeekBarChangeListener(this);
		}
		onProgressChanged(red, red.getProgress(), false);
	}

	public int getColor() {
		return Color.rgb(red.getProgress(), green.getProgress(), blue.getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		findViewById(R.id.colorView).setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
