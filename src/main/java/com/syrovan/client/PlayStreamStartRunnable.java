/*
 * Points callback types 6 and 18 of the activity's current channel at its video handler, using
 * whatever channelIndex is set when it runs.
 */
package com.syrovan.client;

import com.syrovan.core.AppConfig;

final class PlayStreamStartRunnable implements Runnable {
	final PlayActivity activity;

	PlayStreamStartRunnable(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppConfig.getInstance().setCallback(activity.channelIndex, 6,
				activity.videoHandler);
		AppConfig.getInstance().setCallback(activity.channelIndex, 18,
				activity.videoHandler);
	}
}
