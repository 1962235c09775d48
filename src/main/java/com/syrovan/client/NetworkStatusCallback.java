/*
 * Turns network status callbacks into status messages: any nonzero cause shows the reconnect
 * progress (1024), and zero hides the progress (1026).
 */
package com.syrovan.client;

import android.util.Log;

import com.syrovan.api.HMCallback;
import com.syrovan.core.AppConfig;

final class NetworkStatusCallback implements HMCallback.NetworkCallback {
	final PlayMessageHandler owner;

	NetworkStatusCallback(PlayMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onNetwork(int cause) {
		if (cause != 0){
			Log.e("see1000", "Network error, code:" + cause);
			owner.activity.handlers.statusHandler.sendEmptyMessage(1024);
			return;
		} else {
			// The videoConnected flag makes onVideoConnected (1027) run once per connection, and
			// it is skipped for device type 1. PlayMessageHandler clears the flag on close or
			// failure.
			if (!owner.activity.videoConnected) {
				owner.activity.videoConnected = true;
				if (AppConfig.getInstance().getDevice().deviceType != 1) {
					owner.activity.handlers.statusHandler.sendEmptyMessage(1027);
				}
			}
			owner.activity.handlers.statusHandler.sendEmptyMessage(1026);
		}
	}
}
