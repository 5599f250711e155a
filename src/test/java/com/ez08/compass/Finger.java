package com.ez08.compass;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen: touch events dispatched to a view as its window hands them on. */
public final class Finger {
	private Finger() {
	}

	/** Puts a finger near the bottom of the view, drags it up 3000 px in 30 px steps and lifts it. */
	public static void dragUp(View v) {
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int d = 30; d <= 3000; d += 30) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - 3000, 0));
	}
}
