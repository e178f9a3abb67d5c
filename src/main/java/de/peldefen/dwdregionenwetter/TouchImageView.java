/*
 * Shows an image scaled to fit the view, enlarges it with a two-finger pinch, and moves it with a
 * one-finger drag while it is enlarged. onSizeChanged fits the drawable into the view and resets
 * zoom to 1. After that, the scale listener and onTouchEvent both post their changes onto the one
 * shared matrix and push it with setImageMatrix after every change. zoom holds the scale relative
 * to the fitted size and never drops below 1, and drags only apply while it is above 1.
 */
package de.peldefen.dwdregionenwetter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView, die ihr Bild eingepasst zeigt, per Zwei-Finger-Geste zoomt
 * und im gezoomten Zustand per Ziehen verschiebt.
 */
public class TouchImageView extends ImageView {

	/**
	 * Owned by this view and changed only in place; each change reaches the screen through
	 * setImageMatrix.
	 */
	Matrix matrix = new Matrix();
	/**
	 * Scale relative to the fitted image: 1 means fitted, 2 means twice the fitted size.
	 */
	float zoom = 1f;
	/**
	 * Position of the tracked finger at the last event, used to turn each move into a translation
	 * delta.
	 */
	float lastx, lasty;
	ScaleGestureDetector sgd;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		sgd = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// nicht kleiner als eingepasst
				float f = Math.max(1f, zoom * detector.getScaleFactor()) / zoom;
				// With zoom 1.5 and a pinch factor of 0.5, f is max(1, 0.75) / 1.5 ≈ 0.667, so
				// zoom lands exactly on 1 and the picture stops at its fitted size.
				zoom *= f;
				matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// bild einpassen
		Drawable d = getDrawable();
		// Without a drawable or an intrinsic size there is nothing to fit, and the matrix keeps
		// its previous state.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		// The fit replaces any earlier scale and translation, so the zoom factor starts over as
		// well.
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		sgd.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastx = event.getX();
				lasty = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// verschieben nur mit einem finger und nur wenn gezoomt
				if (!sgd.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
					matrix.postTranslate(event.getX() - lastx, event.getY() - lasty);
					setImageMatrix(matrix);
				}
				// Updated on every move, even when no drag is applied, so a drag after a pinch
				// starts from the current point instead of jumping.
				lastx = event.getX();
				lasty = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// weiter mit dem finger, der liegen bleibt
				int bleibt = event.getActionIndex() == 0 ? 1 : 0;
				// The lifted finger's index picks the other of indices 0 and 1, so a later
				// one-finger move continues from that finger's position.
				lastx = event.getX(bleibt);
				lasty = event.getY(bleibt);
				break;
		}
		// Claims every event, so the view keeps getting the rest of each gesture.
		return true;
	}
}
