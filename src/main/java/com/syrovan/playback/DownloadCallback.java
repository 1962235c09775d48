/*
 * Receives SDK download progress and stores it in DownLoadActivity fields, which ProgressRunnable
 * samples once a second.
 */
package com.syrovan.playback;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;

/**
 * SDK的下载回调：把下载进度记入界面的字段，百分比按文件大小计算，失败记为-1
 */
final class DownloadCallback implements HMCallback.DownloadCallback {
	final DownLoadActivity activity;
	final HMDefines.DownloadHmvRes res;

	DownloadCallback(DownLoadActivity activity, HMDefines.DownloadHmvRes res) {
		this.activity = activity;
		this.res = res;
	}

	@Override
	public void onDownload(int taskId, int state, int downloadedSize) {
		activity.downloadedSize = downloadedSize;
		// A negative state wins over size, and state 1 reports 100 whatever the size; otherwise
		// 512000 of 2048000 bytes gives 25. The 100L keeps the product in long, because in int it
		// would overflow above about 21 MB. With fileSize 0 the previous percent stays.
		if (state < 0)
			activity.lastPercent = -1;
		else if (state == 1)
			activity.lastPercent = 100;
		else if (res.fileSize > 0)
			activity.lastPercent = (int) (downloadedSize * 100L / res.fileSize);
	}
}
