/*
 * Touch listener that returns false, so it never consumes the event and the view's normal touch
 * handling still runs.
 */
package com.syrovan.client;

import android.view.MotionEvent;
import android.view.View;

final class TouchIgnoreListener implements View.OnTouchListener {
	final PlayActivity activity;

	TouchIgnoreListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return false;
	}
}
