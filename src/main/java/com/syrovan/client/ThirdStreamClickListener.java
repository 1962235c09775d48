/*
 * Stream-menu entry for stream type 0 that first checks the device's third-stream support value.
 */
package com.syrovan.client;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.syrovan.core.AppConfig;

final class ThirdStreamClickListener implements View.OnClickListener {
	final PlayActivity activity;
	final PopupWindow popup;

	ThirdStreamClickListener(PlayActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		// Values 0 and 2 toast that the device lacks the stream and keep the popup open. A value
		// of 1 switches like the other stream entries, and any other value does nothing.
		if (AppConfig.getInstance().getDevice().getState().deviceInfo.supportThirdStream == 0
				|| AppConfig.getInstance().getDevice().getState().deviceInfo.supportThirdStream == 2)
			Toast.makeText(activity.getApplicationContext(), "设备不支持超清码流！",
					Toast.LENGTH_SHORT).show();
		else if (AppConfig.getInstance().getDevice().getState().deviceInfo.supportThirdStream == 1) {
			activity.streamType = 0;
			activity.updateStreamLabel(activity.streamType);
			activity.switchStream(activity.streamType);
			popup.dismiss();
		}
	}
}
