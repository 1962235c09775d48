/*
 * Switches playback to another channel on a background thread. It resets the play state, shows the
 * login progress through message 1028, stops video, works out the device node and channel index,
 * then logs into that node from this thread.
 */
package com.syrovan.client;

import com.syrovan.api.HMDefines;
import com.syrovan.core.AppConfig;
import com.syrovan.core.CommonUtil;

final class ChannelConnectThread extends Thread {
	final PlayActivity activity;
	final int channel;

	ChannelConnectThread(PlayActivity activity, int channel) {
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public final void run() {
		super.run();
		activity.loggingIn = true;
		CommonUtil.resetPlayState(activity);
		activity.handlers.statusHandler.sendEmptyMessage(1028);
		AppConfig.getInstance().stopVideo();
		// Type 1 is its own device node at index 0. Types other than 1 and 4 keep the previous
		// node and index.
		switch (AppConfig.getInstance().getChannelType(channel)) {
		case 1:
			activity.deviceNode = channel;
			activity.channelIndex = 0;
			break;

		case 4:
			// The channel belongs to another device node
			activity.deviceNode = AppConfig.getInstance().getDeviceNode(channel);
			HMDefines.ChannelInfo info = AppConfig.getInstance().getChannelInfo(channel);
			activity.channelIndex = info.index;
			break;

		default:
			break;
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AppConfig.getInstance().loginDevice(activity.deviceNode);
	}
}
