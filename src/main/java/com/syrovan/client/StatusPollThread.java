/*
 * The recording flag is checked before each 324 message, so the loop exits at the first check
 * after recording stops, up to about a second later. If recording is already false, nothing is
 * sent.
 */
package com.syrovan.client;

final class StatusPollThread extends Thread {
	final PlayActivity activity;
	StatusPollThread(PlayActivity activity){
		this.activity = activity;
	}
	@Override
	public final void run() {
		super.run();
		// Refresh the record time every second while recording
		while (true) {
			if (!activity.recording) {
				break;
			}
			activity.handlers.statusHandler.sendEmptyMessage(324);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
