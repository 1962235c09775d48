/*
 * Measures this app's network bytes between start and stop and adds the difference to the stored
 * traffic_total.
 */
package com.syrovan.trafficstat;

import android.net.TrafficStats;
import android.os.Process;

import com.syrovan.utility.PrefsHelper;

/**
 * 统计本应用收发的流量，累计到偏好设置的traffic_total中
 */
public final class TrafficStatMonitor {
	private static final TrafficStatMonitor instance = new TrafficStatMonitor();
	private long startBytes;

	public static TrafficStatMonitor getInstance() {
		return instance;
	}

	private static long currentBytes() {
		int uid = Process.myUid();
		// TrafficStats returns a negative value when counting is unsupported; clamping to 0 keeps
		// that value out of the sum.
		return Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
	}

	public void start() {
		startBytes = currentBytes();
	}

	public void stop() {
		// start must be called first, or startBytes is 0 and the whole counter is added. 5000
		// bytes at start and 8000 at stop add 3000.
		PrefsHelper.putLong("traffic_total", PrefsHelper.getLong("traffic_total") + currentBytes() - startBytes);
	}
}
