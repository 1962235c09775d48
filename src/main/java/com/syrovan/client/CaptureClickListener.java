/*
 * Takes a snapshot of the current channel on click, routes the capture result to a newly created
 * handler, and one second later points the stream callbacks back at the video handler.
 */
package com.syrovan.client;

import android.os.Handler;
import android.view.View;

import com.syrovan.core.AppConfig;
import com.syrovan.core.CommonUtil;

final class CaptureClickListener implements View.OnClickListener {
	final PlayActivity activity;

	CaptureClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Rapid repeat clicks and a failed permission check 7 both return before any capture state
		// changes.
		if (CommonUtil.isFastClick() || !activity.checkPermission(7))
			return;
		activity.captureHandler = CommonUtil.createCaptureHandler(activity);
		AppConfig.getInstance().setCallback(activity.channelIndex,
				10, activity.captureHandler);
		PlayActivity.capturePath = CommonUtil.getCapturePath(1, AppConfig.getInstance().getDeviceName(activity.deviceNode), activity);
		AppConfig.getInstance().capture(PlayActivity.capturePath);
		// Re-register the stream callbacks once the capture is taken
		new Handler().postDelayed(
				new DelayedStreamStartRunnable(this), 1000L);
	}
}
