/*
 * Built with a PlayActivityHolder, it registers the held activity's video handler for callback
 * types 6 and 18 on that activity's current channel index.
 */
package com.syrovan.client;

import com.syrovan.core.AppConfig;

final class StreamStartRunnable implements Runnable {
	final PlayActivityHolder owner;

	StreamStartRunnable(PlayActivityHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// 6: stream callback, 18: YUV callback
		AppConfig.getInstance().setCallback(owner.activity.channelIndex, 6,
				owner.activity.videoHandler);
		AppConfig.getInstance().setCallback(owner.activity.channelIndex, 18,
				owner.activity.videoHandler);
	}
}
