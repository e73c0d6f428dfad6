/*
 * Edits the export options kept in the private "setting" preferences: margin size, margin colour,
 * output folder, resize flag, brightness and contrast. Each value is stored as a string, and each
 * control commits its key as soon as it changes, so the save button only closes the screen.
 * refresh copies the stored keys back into the controls on every onStart and after a restore. The
 * folder comes from a document tree picker, whose result returns through onActivityResult under
 * request code 9999.
 */
package com.almelin.topdf;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import java.net.URLDecoder;
import java.util.ArrayList;

public class SettingsActivity extends Activity {
	
	/**
	 * Holds "0" through "100", so a spinner position equals the margin it stands for.
	 */
	private ArrayList<String> sizes = new ArrayList<>();
	
	/**
	 * Relative folder path with a trailing slash, or empty when no folder is set.
	 */
	private String chosenfolder = "";
	
	private SharedPreferences setting;
	
	private LinearLayout settingsll2;
	private Spinner spinner1;
	private TextView restore;
	private EditText folder;
	private Switch switch1;
	private TextView brightness_text;
	private SeekBar seekbar1;
	private TextView contrast_text;
	private SeekBar seekbar2;
	private TextView save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		initialize();
	}
	
	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}
	
	private void initialize() {
		settingsll2 = (LinearLayout) findViewById(R.id.settingsll2);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		restore = (TextView) findViewById(R.id.restoreButton);
		folder = (EditText) findViewById(R.id.settingsEditText1);
		switch1 = (Switch) findViewById(R.id.settingsSwitch1);
		brightness_text = (TextView) findViewById(R.id.brightnessTextview);
		seekbar1 = (SeekBar) findViewById(R.id.seekBar1);
		contrast_text = (TextView) findViewById(R.id.contrastTextview);
		seekbar2 = (SeekBar) findViewById(R.id.seekBar2);
		save = (TextView) findViewById(R.id.saveButton);
		
		// Not focusable, so a tap runs FolderClickListener instead of opening the keyboard.
		folder.setFocusable(false);
		setting = getSharedPreferences("setting", Activity.MODE_PRIVATE);
		for (int i = 0; i < 101; i++) {
			sizes.add(String.valueOf(i));
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, sizes);
		spinner1.setAdapter(aa);
		
		seekbar1.setOnSeekBarChangeListener(new BrightnessChangeListener());
		seekbar2.setOnSeekBarChangeListener(new ContrastChangeListener());
		settingsll2.setOnClickListener(new MarginColorClickListener());
		spinner1.setOnItemSelectedListener(new MarginItemSelectedListener());
		restore.setOnClickListener(new RestoreClickListener());
		save.setOnClickListener(new SaveClickListener());
		folder.setOnClickListener(new FolderClickListener());
		switch1.setOnCheckedChangeListener(new ResizeCheckedListener());
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		switch (_requestCode) {
			// Must match the request code passed by FolderClickListener.
			case 9999:
				if (_resultCode == Activity.RESULT_OK) {
					ArrayList<String> _filePath = new ArrayList<>();
					if (_data != null) {
						if (_data.getClipData() != null) {
							for (int _index = 0; _index < _data.getClipData().getItemCount(); _index++) {
								ClipData.Item _item = _data.getClipData().getItemAt(_index);
								_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _item.getUri()));
							}
						}
						
						else {
							_filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
						}
					}
					try {
						// A null intent or null data makes this line throw, and the empty catch
						// then leaves the folder setting unchanged.
						String p = _data.getData().toString();
						// Takes the text after the first percent-encoded colon ("%3A"). It is
						// decoded and gets a trailing slash, e.g. "...%3ADocuments%2FPDF" becomes
						// "Documents/PDF/". A tree with no such colon names no storage folder, and
						// the setting stays as it was.
						int l = p.indexOf("%3A");
						if (l < 0) {
							// This break leaves the switch, so nothing is stored.
							break;
						}
						String name = p.substring(l + 3);
						// A colon at the very end, as for the root of a volume, gives an empty
						// name and clears the folder.
						if (!name.equals("")) {
							name = URLDecoder.decode(name, "UTF-8");
							chosenfolder = name.concat("/");
							folder.setText(chosenfolder);
							setting.edit().putString("folder", chosenfolder).commit();
						}
						else {
							chosenfolder = "";
							folder.setText(chosenfolder);
							setting.edit().putString("folder", chosenfolder).commit();
						}
					} catch (Exception e) { }
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, so returning from the folder picker reloads
		// the stored values.
		refresh();
		super.onStart();
	}
	
	public void refresh() {
		if (setting.getString("margincolor", "").equals("")) {
			settingsll2.setBackgroundColor(Color.WHITE);
		}
		else {
			// The colour is stored as the decimal string of its ARGB int; for example, opaque
			// white is "-1".
			settingsll2.setBackgroundColor(Integer.valueOf(setting.getString("margincolor", "")).intValue());
		}
		// Only the exact string "true" checks the switch. An empty value or "false" leaves it off.
		if (setting.getString("resize", "").equals("true")) {
			switch1.setChecked(true);
		}
		else {
			switch1.setChecked(false);
		}
		// Folder, brightness and contrast are read back only inside this branch, that is, once a
		// margin has been stored.
		if (!setting.getString("margin", "").equals("")) {
			// Every entry is compared, so each stored margin from 0 to 100 is selected again.
			for (int i = 0; i < sizes.size(); i++) {
				if (sizes.get(i).equals(setting.getString("margin", ""))) {
					spinner1.setSelection(i);
				}
			}
			if (setting.getString("folder", "").equals("")) {
				folder.setText("");
			}
			else {
				folder.setText(setting.getString("folder", ""));
				chosenfolder = setting.getString("folder", "");
			}
			if (setting.getString("brightness", "").equals("")) {
				seekbar1.setProgress(0);
			}
			else {
				// The value is parsed as a double and then truncated, so "40" and "40.0" both give
				// progress 40.
				seekbar1.setProgress((int)Double.parseDouble(setting.getString("brightness", "")));
			}
			if (setting.getString("contrast", "").equals("")) {
				seekbar2.setProgress(0);
			}
			else {
				seekbar2.setProgress((int)Double.parseDouble(setting.getString("contrast", "")));
			}
		}
		else {
			// With no stored margin, position 8 selects the margin "8", the same value that
			// restore writes.
			spinner1.setSelection(8);
		}
	}
	
	class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A setProgress call from refresh also lands here when the progress changes, so
			// loading a value writes it straight back.
			brightness_text.setText("".concat(String.valueOf(progress)));
			setting.edit().putString("brightness", String.valueOf(progress)).commit();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	}
	
	class ContrastChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			contrast_text.setText("".concat(String.valueOf(progress)));
			setting.edit().putString("contrast", String.valueOf(progress)).commit();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
	}
	
	class MarginColorClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int i  = 0;
			if (setting.getString("margincolor", "").equals("")) {
				i = Color.WHITE;
			}
			else {
				// Reads the same decimal ARGB string that refresh uses. Color.red, green and blue
				// split it into 0–255 channels to preselect the picker.
				i = (int)Double.parseDouble(setting.getString("margincolor", ""));
			}
			ColorPicker cp = new ColorPicker(SettingsActivity.this, Color.red(i), Color.green(i), Color.blue(i));/*Pass R, G and B*/
			cp.show();
			// The button is looked up after show, once the dialog has its views.
			Button ok = (Button) cp.findViewById(R.id.okColorButton);
			ok.setOnClickListener(new ColorOkClickListener(cp));
		}
		
		class ColorOkClickListener implements View.OnClickListener {
			
			private final ColorPicker colorPicker;
			
			@Override
			public void onClick(View v) {
				int color = colorPicker.getColor();
				settingsll2.setBackgroundColor(color);
				// The colour is stored only when OK is pressed, so a dialog closed any other way
				// keeps the old colour.
				setting.edit().putString("margincolor", String.valueOf(color)).commit();
				colorPicker.dismiss();
			}
			
			ColorOkClickListener(ColorPicker _cp) {
				colorPicker = _cp;
			}
		}
	}
	
	class MarginItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the item text, which equals the position because entry i is
			// String.valueOf(i).
			setting.edit().putString("margin", sizes.get(position)).commit();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	class RestoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An empty string means "not set", which refresh turns into white, no folder, resize
			// off and zero brightness and contrast. The margin gets "8" so that refresh takes its
			// first branch.
			setting.edit().putString("margincolor", "").commit();
			setting.edit().putString("margin", "8").commit();
			setting.edit().putString("folder", "").commit();
			setting.edit().putString("resize", "").commit();
			setting.edit().putString("brightness", "").commit();
			setting.edit().putString("contrast", "").commit();
			// refresh pushes the defaults into the views. The listeners fire as the controls
			// change and may store values such as "false" for resize or "0" for a bar.
			refresh();
		}
	}
	
	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Every control has already committed its value, so closing the screen is all that
			// saving needs.
			finish();
		}
	}
	
	class FolderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The picked tree comes back to onActivityResult under request code 9999.
			Intent _intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			_intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivityForResult(Intent.createChooser(_intent, "Choose directory"), 9999);
		}
	}
	
	class ResizeCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if (isChecked) {
				// Stored as text to match refresh, which compares the value against "true".
				setting.edit().putString("resize", "true").commit();
			}
			else {
				setting.edit().putString("resize", "false").commit();
			}
		}
	}
}
