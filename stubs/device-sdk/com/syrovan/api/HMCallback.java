package com.syrovan.api;

/**
 * Stand-in for the device SDK's callbacks.
 */
public final class HMCallback {
	public interface NetworkCallback {
		void onNetwork(int cause);
	}

	public interface OSDCallback {
		void onGetOSD(HMDefines.OSDInfo info);
	}

	/** Receives each video frame, a JPEG picture. */
	public interface StreamCallback {
		void onFrame(byte[] frame);
	}

	/** Reports a download's progress: state 0 running, 1 finished, -1 failed. */
	public interface DownloadCallback {
		void onDownload(int taskId, int state, int downloadedSize);
	}
}
