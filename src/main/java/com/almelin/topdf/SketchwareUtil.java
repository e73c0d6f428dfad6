package com.almelin.topdf;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Random;

/**
 * Small helpers of the activities: a random draw, a short message, and the zoomable view of the
 * full-screen preview.
 */
public class SketchwareUtil {
	
	private static final Random random = new Random();
	
	/** A uniform random number from min to max, both included. */
	public static int getRandom(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}
	
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows its picture fitted to the view; a pinch zooms it and a drag moves it.
	 */
	public class ZoomableImageView extends ImageView {
		
		private final Matrix matrix = new Matrix();
		
		private final ScaleGestureDetector scaleDetector;
		
		private float lastX;
		
		private float lastY;
		
		public ZoomableImageView(Context context) {
			super(context);
			setScaleType(ScaleType.FIT_CENTER);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					setImageMatrix(matrix);
					return true;
				}
			});
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (getScaleType() != ScaleType.MATRIX) {
				// The first touch starts from the fitted picture.
				matrix.set(getImageMatrix());
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
			}
			scaleDetector.onTouchEvent(event);
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
