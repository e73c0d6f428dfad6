/*
 * Drives the settings screen under Robolectric and checks three things: each control writes its
 * value as a string into the "setting" preferences, a new screen shows the stored values again,
 * and restore puts the defaults back. The first test then saves a PDF through MainActivityTest's
 * helpers and checks that margin, margin colour, folder, resize, brightness and contrast all reach
 * the pages.
 */
package com.almelin.topdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * These are the preferences the activities read; numbers and flags alike are stored as
	 * strings.
	 */
	private final SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);

	@Test
	public void settingsAreStoredShownAgainAndUsedForThePdf() throws Exception {
		SettingsActivity activity = start();
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(90);
		// The spinner reports its selection through a posted callback, so the looper must run
		// before the preference is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("90", setting.getString("margin", ""));

		activity.findViewById(R.id.settingsll2).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.redSeekBar)).setProgress(0);
		((SeekBar) picker.findViewById(R.id.greenSeekBar)).setProgress(0);
		picker.findViewById(R.id.okColorButton).performClick();
		assertEquals(String.valueOf(Color.BLUE), setting.getString("margincolor", ""));
		assertFalse(picker.isShowing());

		// The folder field starts a chooser wrapping a document-tree request.
		activity.findViewById(R.id.settingsEditText1).performClick();
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The tree id primary:Documents/PDF, with its colon and slash encoded, is stored as
		// Documents/PDF/, a path under external storage whose trailing slash lets a file name
		// follow.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
			new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocuments%2FPDF")));
		assertEquals("Documents/PDF/", setting.getString("folder", ""));

		activity.findViewById(R.id.settingsSwitch1).performClick();
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(30);
		((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(2);
		// These values are checked before save is pressed, so the switch and the bars store as
		// soon as they change.
		assertEquals("true", setting.getString("resize", ""));
		assertEquals("30", setting.getString("brightness", ""));
		assertEquals("2", setting.getString("contrast", ""));

		activity.findViewById(R.id.saveButton).performClick();
		assertTrue(activity.isFinishing());
		// A fresh screen must show every stored value again.
		activity = start();
		assertEquals(90, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(Color.BLUE, ((ColorDrawable) activity.findViewById(R.id.settingsll2).getBackground()).getColor());
		assertEquals("Documents/PDF/", MainActivityTest.text(activity, R.id.settingsEditText1));
		assertTrue(((CompoundButton) activity.findViewById(R.id.settingsSwitch1)).isChecked());
		assertEquals("30", MainActivityTest.text(activity, R.id.brightnessTextview));
		assertEquals(2, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());

		// a picture over 1 MiB is scaled to 1024 pixels, a small one is kept
		int[] noise = new int[1200 * 600];
		// Random colours in every pixel defeat PNG compression, so 1200 x 600 makes a file over 1
		// MiB; the fixed seed gives the same file on every run.
		Random random = new Random(1);
		for (int i = 0; i < noise.length; i++) {
			noise[i] = random.nextInt() | 0xff000000;
		}
		File large = MainActivityTest.write(Bitmap.createBitmap(noise, 1200, 600, Bitmap.Config.ARGB_8888), "large.png");
		assertTrue(large.length() > 1024 * 1024);
		File small = MainActivityTest.picture("small.png", 60, 40, Color.RED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Documents/PDF");
		// The chosen folder has to exist before saving; MainActivityTest shows that a missing one
		// fails.
		assertTrue(folder.mkdirs());
		MainActivity main = MainActivityTest.start();
		MainActivityTest.pick(main, Uri.fromFile(large), Uri.fromFile(small));
		File pdf = MainActivityTest.save(main, "set");
		assertEquals(new File(folder, "set.pdf"), pdf);
		// Margin 90 adds 180 across each dimension. The large picture is scaled to a longer side
		// of 1024, so it is 1024 x 512 and its page is 1204 x 692. The small 60 x 40 picture is
		// kept, so the last page is 40 + 180 = 220 high plus 220 / 40 = 5.
		MainActivityTest.assertPages(pdf, new int[] {1204, 692}, new int[] {1204, 220 + 220 / 40});
		try (PDDocument document = Loader.loadPDF(pdf)) {
			// Index 1 is the second page. Pixel 2, 2 lies in the blue margin, and x 602 is half of
			// 1204. Red 255 times 2 plus 30 clamps to 255, while 0 times 2 plus 30 gives 30 for
			// green and blue.
			BufferedImage page = new PDFRenderer(document).renderImage(1);
			assertEquals(Color.BLUE, page.getRGB(2, 2));
			// the small red picture, centred, with contrast 2 and brightness 30
			assertEquals(Color.rgb(255, 30, 30), page.getRGB(602, 110));
		}
	}

	@Test
	public void restorePutsDefaultsBackAndUpCloses() {
		// Every setting holds a non-default value, so restore has something to change in each.
		setting.edit().putString("margin", "20").putString("margincolor", String.valueOf(Color.BLUE)).putString("folder", "Docs/")
			.putString("resize", "true").putString("brightness", "30").putString("contrast", "3").commit();
		SettingsActivity activity = start();
		activity.findViewById(R.id.restoreButton).performClick();
		// Idle runs the spinner's posted callback, which writes the restored margin.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("8", setting.getString("margin", ""));
		assertEquals(8, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(Color.WHITE, ((ColorDrawable) activity.findViewById(R.id.settingsll2).getBackground()).getColor());
		assertEquals("", setting.getString("folder", ""));
		assertEquals("", MainActivityTest.text(activity, R.id.settingsEditText1));
		assertFalse(((CompoundButton) activity.findViewById(R.id.settingsSwitch1)).isChecked());
		// the bars' neutral values: brightness 0 and contrast 1 leave pictures as they are
		assertEquals("0", setting.getString("brightness", ""));
		assertEquals("1", setting.getString("contrast", ""));

		// The up button finishes the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	private static SettingsActivity start() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Idle lets callbacks posted during setup, such as the spinner's, run before a test reads
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
