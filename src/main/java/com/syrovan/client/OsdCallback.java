/*
 * Stores each OSD update on the activity and tells the status handler to show the overlay (1030)
 * or hide it (1031).
 */
package com.syrovan.client;

import android.text.TextUtils;

import com.syrovan.api.HMCallback;
import com.syrovan.api.HMDefines;

final class OsdCallback implements HMCallback.OSDCallback {
	final PlayMessageHandler owner;

	OsdCallback(PlayMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onGetOSD(HMDefines.OSDInfo info) {
		if (info != null && info.context != null) {
			info.context = info.context.replaceAll("##", "\r\n");
		}
		owner.activity.osdInfo = info;
		// Showing needs both isShow and non-empty text, because the 1030 branch of
		// PlayStatusHandler reads the stored text. A null info also hides the overlay.
		if (info != null && info.isShow) {
			
				if(	!TextUtils.isEmpty(info.context)){
					owner.activity.handlers.statusHandler.sendEmptyMessage(1030);
				}else{
					owner.activity.handlers.statusHandler.sendEmptyMessage(1031);
				}
		} else {
			owner.activity.handlers.statusHandler.sendEmptyMessage(1031);
		}

	}
}
