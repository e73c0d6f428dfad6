/*
 * Drives the main screen under Robolectric: each test starts it, hands picker or camera results
 * back through receiveResult, and checks the grid, the preview dialog, the written PDF and the
 * dialogs and toasts shown. The static helpers at the end are shared with SettingsActivityTest:
 * picture and write put PNGs on external storage, pick and save walk the open and save flows, and
 * grid, cell and shown read back what the grid draws. grid runs the main looper's due tasks before
 * each read, so adapter changes have reached the cells. Saving completes within one call because
 * confirmName makes paused AsyncTasks run their background part on the calling thread.
 */
package com.almelin.topdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Files and settings are written through the application, whose folders and preferences are
	 * the ones the activities under test read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// FileProvider keeps the roots of an earlier test, whose folders Robolectric has replaced.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// The field is private, so reflection has to open it before the static map can be read and
		// cleared.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	public void startOpensMainScreenAndDeletesLeftoverCameraPictures() throws Exception {
		// A file already in the app's DCIM folder plays the part of a camera picture left from an
		// earlier run; starting the screen must delete it.
		File leftover = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "old.jpg");
		assertTrue(leftover.createNewFile());
		// Starting through the launcher intent also checks that the manifest makes MainActivity
		// the entry screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.almelin.topdf");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertFalse(leftover.exists());
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals("OPEN", text(activity, R.id.textview1));
		assertEquals(View.GONE, activity.findViewById(R.id.mainProgressBar1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressTextView).getVisibility());
		// All three permissions are asked for in one request at start, in this order.
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void galleryPicturesAreAddedAfterEarlierOnesAndUndecodableOnesDropped() throws Exception {
		MainActivity activity = start();
		// With the list empty, the big image view is the way in; it must start a multi-select
		// image picker.
		activity.findViewById(R.id.mainImageView1).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

		// A single picked URI comes back in getData; after it the empty-list image hides and the
		// button label changes to ADD.
		pick(activity, Uri.fromFile(picture("a.png", 40, 30, Color.RED)));
		assertEquals(View.GONE, activity.findViewById(R.id.mainImageView1).getVisibility());
		assertEquals("ADD", text(activity, R.id.textview1));
		assertEquals(Color.RED, shown(cell(activity, 0)).getPixel(0, 0));

		// a media store item, found through its _data column, and a document of external storage
		ContentValues values = new ContentValues();
		// The insert gives a content URI whose _data column FileUtil.convertUriToFilePath reads;
		// photo then writes a 50-pixel-wide JPEG through that URI.
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "b.jpg");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		photo(media, 50);
		picture("c.png", 60, 30, Color.BLUE);
		// %3A is an encoded colon, so the document id is primary:c.png, which FileUtil maps to
		// c.png at the root of external storage, where picture has just written it.
		pick(activity, media, Uri.parse("content://com.android.externalstorage.documents/document/primary%3Ac.png"));
		// New pictures go after those already listed, in pick order; the widths 40, 50 and 60 tell
		// the three cells apart.
		assertEquals(3, grid(activity).getAdapter().getCount());
		assertEquals(40, shown(cell(activity, 0)).getWidth());
		assertEquals(50, shown(cell(activity, 1)).getWidth());
		assertEquals(60, shown(cell(activity, 2)).getWidth());

		// BitmapFactory cannot decode this file, so picking it must report its name in a toast and
		// leave the list at three.
		File broken = new File(Environment.getExternalStorageDirectory(), "broken.png");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a picture".getBytes());
		}
		pick(activity, Uri.fromFile(broken));
		assertEquals(3, grid(activity).getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("broken.png"));
		// In a multi-pick only the broken file is dropped; the good one after it is still added,
		// as the fourth cell with width 70.
		pick(activity, Uri.fromFile(broken), Uri.fromFile(picture("d.png", 70, 30, Color.RED)));
		assertEquals(4, grid(activity).getAdapter().getCount());
		assertEquals(70, shown(cell(activity, 3)).getWidth());
	}

	@Test
	public void cameraWritesIntoProviderFileThatIsAdded() throws Exception {
		// The controller is kept so the same screen can be recreated later in the test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.camera1).performClick();
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// The camera is told to write to a FileProvider URI under the app's own authority, with a
		// .jpg name.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.almelin.topdf.provider", output.getAuthority());
		assertTrue(output.getPath().endsWith(".jpg"));

		// photo acts as the camera app, writing a 32-pixel-wide JPEG to that URI before the result
		// arrives.
		photo(output, 32);
		// The result carries no data, so the screen must find the picture at the output URI it
		// chose itself.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(1, grid(activity).getAdapter().getCount());
		assertEquals(32, shown(cell(activity, 0)).getWidth());
		assertEquals("ADD", text(activity, R.id.textview1));

		// the system may recreate the screen while the camera app is open
		activity.findViewById(R.id.camera1).performClick();
		request = shadowOf(activity).getNextStartedActivityForResult();
		photo(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 48);
		// recreate builds a new activity instance; the last cell being 48 wide shows that the
		// output file chosen before recreation still reaches the grid.
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(48, shown(cell(activity, grid(activity).getAdapter().getCount() - 1)).getWidth());
	}

	/** Writes a JPEG, 24 pixels high, through the content resolver, as the camera or a gallery app would. */
	private void photo(Uri output, int width) throws IOException {
		Bitmap photo = Bitmap.createBitmap(width, 24, Bitmap.Config.ARGB_8888);
		// Writing through openOutputStream lets the same helper serve both the FileProvider URI
		// and the media store URI.
		try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	@Test
	public void previewShowsPictureWithBrightnessContrastAndRotation() throws Exception {
		// Settings are strings in the "setting" preferences, written before start so that the
		// screen reads brightness 20 and contrast 2.
		app.getSharedPreferences("setting", 0).edit().putString("brightness", "20").putString("contrast", "2").commit();
		MainActivity activity = start();
		pick(activity, Uri.fromFile(picture("a.png", 40, 30, Color.rgb(100, 50, 10))));
		// Each channel is multiplied by 2, then 20 is added: 100 gives 220, 50 gives 120 and 10
		// gives 40. This is the matrix that FileUtil.setBrightnessAndContrast applies.
		int adjusted = Color.rgb(220, 120, 40);
		assertEquals(adjusted, shown(cell(activity, 0)).getPixel(5, 5));

		// Tapping the thumbnail opens the full-size preview dialog, which holds a
		// ZoomableImageView with the adjusted picture.
		cell(activity, 0).findViewById(R.id.singleviewImageView1).performClick();
		Bitmap preview = preview();
		assertEquals(40, preview.getWidth());
		assertEquals(adjusted, preview.getPixel(5, 5));

		// The second button turns the thumbnail by 90 degrees per press, and the next preview
		// shows the picture turned, so 40 x 30 becomes 30 x 40.
		cell(activity, 0).findViewById(R.id.singleviewImageView2).performClick();
		assertEquals(90f, cell(activity, 0).findViewById(R.id.singleviewImageView1).getRotation(), 0f);
		cell(activity, 0).findViewById(R.id.singleviewImageView1).performClick();
		assertEquals(30, preview().getWidth());
		assertEquals(40, preview().getHeight());
		cell(activity, 0).findViewById(R.id.singleviewImageView2).performClick();
		// A second press adds another 90 degrees, giving 180.
		assertEquals(180f, cell(activity, 0).findViewById(R.id.singleviewImageView1).getRotation(), 0f);
	}

	@Test
	public void removeAndClearEmptyTheList() throws Exception {
		MainActivity activity = start();
		pick(activity, Uri.fromFile(picture("a.png", 40, 30, Color.RED)), Uri.fromFile(picture("b.png", 50, 30, Color.RED)));
		// The first cell is rotated before it is removed, so the checks below show that its
		// rotation does not pass to the 50-wide picture that moves into its place at 0 degrees.
		cell(activity, 0).findViewById(R.id.singleviewImageView2).performClick();
		cell(activity, 0).findViewById(R.id.singleviewImageView3).performClick();
		assertEquals(1, grid(activity).getAdapter().getCount());
		assertEquals(50, shown(cell(activity, 0)).getWidth());
		assertEquals(0f, cell(activity, 0).findViewById(R.id.singleviewImageView1).getRotation(), 0f);
		assertEquals(View.GONE, activity.findViewById(R.id.mainImageView1).getVisibility());
		// Removing the last picture brings the empty-list image back.
		cell(activity, 0).findViewById(R.id.singleviewImageView3).performClick();
		assertEquals(0, grid(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainImageView1).getVisibility());

		pick(activity, Uri.fromFile(picture("c.png", 40, 30, Color.RED)));
		// The clear button empties the whole list at once and restores the OPEN label.
		activity.findViewById(R.id.textview3).performClick();
		assertEquals(0, grid(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainImageView1).getVisibility());
		assertEquals("OPEN", text(activity, R.id.textview1));
	}

	@Test
	public void saveWritesOnePagePerPictureUnderAFreeName() throws Exception {
		MainActivity activity = start();
		// Saving with no pictures only shows a hint.
		activity.findViewById(R.id.textview2).performClick();
		assertEquals("Click OPEN to select an image.", ShadowToast.getTextOfLatestToast());

		pick(activity, Uri.fromFile(picture("a.png", 60, 40, Color.RED)), Uri.fromFile(picture("b.png", 100, 200, Color.RED)));
		// The first picture is rotated so that the page sizes show whether the rotation reaches
		// the saved page.
		cell(activity, 0).findViewById(R.id.singleviewImageView2).performClick();
		activity.findViewById(R.id.textview2).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty name is refused with a toast, and the dialog stays open.
		nameDialog.findViewById(R.id.textview4).performClick();
		assertEquals("Write name of pdf file", ShadowToast.getTextOfLatestToast());
		assertTrue(nameDialog.isShowing());

		// With the executor replaced, the save task's background part runs at once on this thread,
		// while what it posts to the main looper waits for idle; that is why the progress bar can
		// be seen before idle and gone after it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		((EditText) ((LinearLayout) nameDialog.findViewById(R.id.linear4)).getChildAt(0)).setText("scan");
		nameDialog.findViewById(R.id.textview4).performClick();
		// While saving, the progress bar shows and the save button is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainProgressBar1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.textview2).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.mainProgressBar1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview2).getVisibility());

		// savedFile takes the path from the text of the saved-file dialog.
		File pdf = savedFile();
		// With no folder setting, the file goes to the root of external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "scan.pdf"), pdf);
		// the rotated 60 x 40 picture is 40 x 60; every page is as wide as the widest picture
		// plus the margins, and the last of several is h/40 higher
		assertPages(pdf, new int[] {116, 76}, new int[] {116, 216 + 216 / 40});
		// A name already in use gets 1, then 2, before .pdf, so earlier files are kept.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "scan1.pdf"), save(activity, "scan"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "scan2.pdf"), save(activity, "scan"));

		// a chosen folder that does not exist: the error is shown, and no dialog offers the file
		app.getSharedPreferences("setting", 0).edit().putString("folder", "missing/").commit();
		// A new screen is started so that it reads the changed folder setting.
		activity = start();
		pick(activity, Uri.fromFile(picture("c.png", 40, 30, Color.RED)));
		nameDialog = confirmName(activity, "lost");
		// The toast names the whole target path: the folder, then the name, then .pdf.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("missing/lost.pdf"));
		// The latest dialog is still the name dialog, so no saved-file dialog was opened.
		assertEquals(nameDialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(View.GONE, activity.findViewById(R.id.mainProgressBar1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textview2).getVisibility());
	}

	@Test
	public void savedDialogOpensSendsAndCloses() throws Exception {
		MainActivity activity = start();
		pick(activity, Uri.fromFile(picture("a.png", 40, 30, Color.RED)));
		File pdf = save(activity, "doc");
		// FileProvider maps the saved file to a content URI under the app's authority; the open
		// and send intents must carry exactly this URI.
		Uri uri = FileProvider.getUriForFile(app, "com.almelin.topdf.provider", pdf);

		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.savedfileButton2).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertEquals(uri, open.getData());
		// Opening the file also dismisses the saved dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		save(activity, "doc");
		// With checkActivities(true), startActivity fails when nothing resolves the intent, which
		// plays the part of a device without a PDF viewer; it is switched back off afterwards.
		shadowOf(app).checkActivities(true);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.savedfileButton2).performClick();
		assertEquals("No Pdf reader found to open this file", ShadowToast.getTextOfLatestToast());
		shadowOf(app).checkActivities(false);

		pdf = save(activity, "doc");
		// The share icon starts a chooser wrapping an ACTION_SEND intent, whose stream is the URI
		// of the file just saved.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.savedfileImageView1).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(FileProvider.getUriForFile(app, "com.almelin.topdf.provider", pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));

		save(activity, "doc");
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		// The first button closes the dialog and starts nothing.
		saved.findViewById(R.id.savedfileButton1).performClick();
		assertFalse(saved.isShowing());
	}

	@Test
	public void menuOpensInfoAndSettingsAndExitIsConfirmed() {
		MainActivity activity = start();
		// Each menu item starts its screen by class name.
		shadowOf(activity).clickMenuItem(R.id.info);
		assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Back asks for confirmation. The negative button keeps the screen, and idle runs what the
		// click posted before isFinishing is read.
		activity.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit App?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// The up button asks the same question, and the positive button finishes the screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interstitialShownOnSomeStartLoadsTheNext() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		List<String> events = new ArrayList<>();
		// the ad shows on a start that draws 2 from 1 to 10
		for (int i = 0; i < 300 && !events.contains("shown"); i++) {
			// Each pass runs the screen through stop and start again. At a 1 in 10 chance per
			// start, 300 passes all miss with chance 0.9 to the power 300, about 2 in 10^14.
			controller.pause().stop().restart().start().resume();
			events.clear();
			// The events are rebuilt from the tag's log on each pass, and the loop stops once
			// "shown" is among them.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
				events.add(item.msg);
			}
		}
		int shown = events.indexOf("shown");
		// shown > 0 requires some event to be logged before the ad showed, and the event right
		// after it must be a new load.
		assertTrue(shown > 0);
		assertEquals("loaded", events.get(shown + 1));
	}

	/**
	 * setup runs create, start and resume, so the screen is fully shown.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static File picture(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A single colour over the whole bitmap, so any pixel can be checked.
		bitmap.eraseColor(color);
		return write(bitmap, name);
	}

	static File write(Bitmap bitmap, String name) throws IOException {
		// Test pictures sit at the root of external storage, where both the file URIs and the
		// primary: document ids point.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the exact colours survive for the pixel checks.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Hands the picker's result back as the system would: one URI in getData, several in ClipData. */
	static void pick(MainActivity activity, Uri... uris) {
		// The open button is clicked first so that the screen starts its picker; that request is
		// then taken off the queue and answered.
		activity.findViewById(R.id.textview1).performClick();
		Intent result = new Intent();
		if (uris.length == 1) {
			result.setData(uris[0]);
		} else {
			// With several URIs, getData stays empty and the first URI starts the ClipData.
			ClipData clip = ClipData.newRawUri("", uris[0]);
			for (int i = 1; i < uris.length; i++) {
				clip.addItem(new ClipData.Item(uris[i]));
			}
			result.setClipData(clip);
		}
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
	}

	/** Types the name in the name dialog, confirms it and returns the path that the saved dialog shows. */
	static File save(MainActivity activity, String name) {
		confirmName(activity, name);
		return savedFile();
	}

	static AlertDialog confirmName(MainActivity activity, String name) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity.findViewById(R.id.textview2).performClick();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) nameDialog.findViewById(R.id.linear4)).getChildAt(0)).setText(name);
		nameDialog.findViewById(R.id.textview4).performClick();
		// Idle runs the steps the save task posted, so the saved-file dialog exists when the
		// caller looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		return nameDialog;
	}

	static File savedFile() {
		// The dialog shows the absolute path, so a File built from it compares equal to the
		// expected File.
		return new File(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.savedfileTextView1)).getText().toString());
	}

	/** Checks the PDF's pages, one {width, height} each. */
	static void assertPages(File pdf, int[]... sizes) throws IOException {
		// PDFBox parses the written file on its own, apart from the Android code that wrote it.
		try (PDDocument document = Loader.loadPDF(pdf)) {
			assertEquals(sizes.length, document.getNumberOfPages());
			for (int i = 0; i < sizes.length; i++) {
				PDRectangle box = document.getPage(i).getMediaBox();
				// Sizes are compared as whole points, truncated from the media box's floats.
				assertArrayEquals(sizes[i], new int[] {(int) box.getWidth(), (int) box.getHeight()});
			}
		}
	}

	static GridView grid(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (GridView) activity.findViewById(R.id.gridview1);
	}

	static View cell(MainActivity activity, int position) {
		return grid(activity).getChildAt(position);
	}

	static Bitmap shown(View cell) {
		// The cast requires the thumbnail's drawable to be a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.singleviewImageView1)).getDrawable()).getBitmap();
	}

	static Bitmap preview() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first child of the preview dialog's content view must be the zoomable view, or the
		// cast fails.
		View view = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		return ((BitmapDrawable) ((SketchwareUtil.ZoomableImageView) view).getDrawable()).getBitmap();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
