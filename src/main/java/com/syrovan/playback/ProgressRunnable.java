/*
 * Drives a download from a worker thread: it starts the download through the activity, then once a
 * second samples the size and percent written by DownloadCallback and posts them to UiHandler.
 */
package com.syrovan.playback;

/**
 * 开始下载，之后每秒把已下载大小、百分比和速度交给界面，直到下载结束或失败
 */
final class ProgressRunnable implements Runnable {
	final DownLoadActivity activity;

	ProgressRunnable(DownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.startDownload();
		int percent;
		// The final message, carrying -1 or 100, is sent before the loop ends, so UiHandler always
		// receives it.
		do {
			try {
				// An interrupt ends the loop without sending any message.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			int size = activity.downloadedSize;
			percent = activity.lastPercent;
			// arg2 is the bytes added in the last second: 300000 now after 200000 a second ago
			// gives 100000.
			activity.handler.obtainMessage(percent, size, size - activity.lastDownloadedSize).sendToTarget();
			activity.lastDownloadedSize = size;
		} while (percent >= 0 && percent < 100);
	}
}
