/*
 * Static helpers for the playback screen: click throttling, clearing the playback flags, time
 * formatting, building capture file paths, and a factory for the handler that receives capture
 * results.
 */
package com.syrovan.core;

import android.content.Context;
import android.os.Handler;

import com.syrovan.client.CaptureResultHandler;
import com.syrovan.client.PlayActivity;

import java.io.File;

/**
 * 播放界面的公共方法
 */
public final class CommonUtil {
	/**
	 * Shared by all callers through the synchronized isFastClick.
	 */
	private static long lastClickTime = 0;

	/** 距上一次点击不足0.5秒时返回true */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		// Updated on every call, fast or not, so taps 400 ms apart keep returning true.
		lastClickTime = now;
		return fast;
	}

	public static Handler createCaptureHandler(PlayActivity activity) {
		return new CaptureResultHandler(activity);
	}

	/** 清除播放中的录像、监听、对讲、抓拍状态 */
	public static void resetPlayState(PlayActivity activity) {
		activity.recording = false;
		activity.listening = false;
		activity.talking = false;
		activity.capturing = false;
		activity.videoConnected = false;
		activity.pendingAction = 0;
	}

	/** 秒数格式化为时:分:秒 */
	public static String formatTime(long seconds) {
		// 3725 seconds gives 01:02:05. Hours do not wrap, so 360000 gives 100:00:00.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** 抓拍图片的路径：type 1 抓拍，2 巡店 */
	public static String getCapturePath(int type, String name, Context context) {
		// Any type other than 2 goes to the capture folder; mkdirs creates the folder when needed.
		File dir = new File(context.getExternalFilesDir(null), type == 2 ? "patrol" : "capture");
		dir.mkdirs();
		// The millisecond suffix keeps repeated captures with the same name apart, giving
		// name_<millis>.jpg.
		return new File(dir, name + "_" + System.currentTimeMillis() + ".jpg").getPath();
	}
}
