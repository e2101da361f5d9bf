package com.beldario.appid1469.helper;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Shows toasts for swipes; the distances and speeds below are in pixels and pixels per second.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private static final String LOG_TAG = "MyGestureDetector";
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private Context context;

	public MyGestureDetector(Context context) {
		this.context = context;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown is what lets GestureDetector go on to report onFling for this
		// gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {

			Log.d(LOG_TAG, "e1.getY()= " + e1.getY());
			Log.d(LOG_TAG, "e2.getY()= " + e2.getY());
			// do nothing, if Y distance is too big
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			// An upward swipe needs a start Y above the end Y by more than 120, e.g. 500 to 350
			// gives 150, plus a Y speed over 200; a downward swipe the other way round.
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				Toast.makeText(context, "UP Swipe", Toast.LENGTH_SHORT).show();
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				Toast.makeText(context, "Down Swipe", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// nothing
		}

		// Always returns false, so the fling is never reported as consumed; any exception is
		// swallowed.
		return false;
	}

}
