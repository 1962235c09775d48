/*
 * Applies progress messages from ProgressRunnable to the download screen and closes the screen on
 * completion or failure.
 */
package com.syrovan.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 显示下载进度：what为百分比（-1失败），arg1为已下载字节，arg2为每秒字节；结束或失败时关闭界面
 */
final class UiHandler extends Handler {
	final DownLoadActivity activity;

	UiHandler(DownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Failure is checked first, so -1 never reaches the progress bar.
		if (message.what < 0) {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		}
		activity.progressBar.setProgress(message.what);
		// Integer division: 1536000 bytes show as 1500KB, and anything under 1024 shows as 0.
		activity.speedText.setText(message.arg2 / 1024 + "KB/s");
		activity.totalSizeText.setText(message.arg1 / 1024 + "KB");
		// Progress and size are set before finishing, so the last values are in place when the
		// screen closes.
		if (message.what >= 100) {
			Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
