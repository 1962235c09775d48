/*
 * Runs one second after a capture click and points callback types 6 and 18 of the current channel
 * back at the activity's video handler.
 */
package com.syrovan.client;

import com.syrovan.core.AppConfig;

final class DelayedStreamStartRunnable implements Runnable {
	final CaptureClickListener owner;

	DelayedStreamStartRunnable(CaptureClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		AppConfig.getInstance().setCallback(owner.activity.channelIndex,
				6,
				owner.activity.videoHandler);
		AppConfig.getInstance().setCallback(owner.activity.channelIndex,
				18,
				owner.activity.videoHandler);
	}
}
