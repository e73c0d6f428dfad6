package com.almelin.topdf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * File and picture helpers of the activities: picked URIs to paths, folder listing, copies, and the
 * brightness, contrast, rotation and size changes that the grid, the preview and the PDF use.
 */
public class FileUtil {
	
	/**
	 * Maps a file URI, a content URI with a _data column, or a document URI of external storage to
	 * its file path. Any other URI, such as a document tree, gives null.
	 */
	public static String convertUriToFilePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
			// A document id such as "primary:DCIM/pic.jpg" names a path on the primary storage.
			List<String> segments = uri.getPathSegments();
			if (segments.size() == 2 && segments.get(0).equals("document") && segments.get(1).startsWith("primary:")) {
				return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + segments.get(1).substring(8);
			}
			return null;
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) { }
		return null;
	}
	
	/** Adds the full path of each entry of the folder; a missing folder adds nothing. */
	public static void listDir(String path, ArrayList<String> list) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				list.add(file.getAbsolutePath());
			}
		}
	}
	
	public static void deleteFile(String path) {
		new File(path).delete();
	}
	
	public static void copyFile(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
	
	/** The app's own folder; it always exists. */
	public static String getPackageDataDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
	
	/** A new .jpg file in the app's DCIM folder for the camera to write into. */
	public static File createNewPictureFile(Context context) {
		File folder = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
		return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
	}
	
	/**
	 * Decodes the picture and returns a copy with each of R, G and B multiplied by contrast, then
	 * brightness added. Brightness 0 and contrast 1 keep the picture as it is.
	 */
	public static Bitmap setBrightnessAndContrast(String path, float brightness, float contrast) {
		Bitmap source = decode(path);
		ColorMatrix matrix = new ColorMatrix(new float[] {
			contrast, 0, 0, 0, brightness,
			0, contrast, 0, 0, brightness,
			0, 0, contrast, 0, brightness,
			0, 0, 0, 1, 0});
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
	
	public static Bitmap getRotatedBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	/** Writes a JPEG copy whose longer side is max pixels, with the same aspect ratio. */
	public static void resizeBitmapFileRetainRatio(String from, String to, int max) throws IOException {
		Bitmap source = decode(from);
		float scale = (float) max / Math.max(source.getWidth(), source.getHeight());
		Bitmap resized = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale), true);
		try (FileOutputStream out = new FileOutputStream(to)) {
			resized.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}
	
	private static Bitmap decode(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IllegalArgumentException("Cannot open picture " + path);
		}
		return bitmap;
	}
}
