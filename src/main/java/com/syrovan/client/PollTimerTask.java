/*
 * Timer tick that hands work to the status handler as message 310, which calls onPollTimer.
 */
package com.syrovan.client;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
	final PlayActivity activity;

	PollTimerTask(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handlers.statusHandler.sendEmptyMessage(310);
	}
}
