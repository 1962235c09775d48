/*
 * Prepares a fresh login off the calling thread. It resets the play state, shows login progress
 * through message 1028, stops video, then posts startPlay back to the status handler.
 */
package com.syrovan.client;

import com.syrovan.core.AppConfig;
import com.syrovan.core.CommonUtil;

final class LoginThread extends Thread {
	final PlayActivity activity;

	LoginThread(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		super.run();
		activity.loggingIn = true;
		CommonUtil.resetPlayState(activity);
		activity.handlers.statusHandler.sendEmptyMessage(1028);
		AppConfig.getInstance().stopVideo();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.handlers.statusHandler.post(new LoginFinishRunnable(this));
	}
}
