/*
 * Starts a patrol record. It collects the checked patrol item ids. If any are chosen and no
 * capture is running, it shows the patrol progress, disables confirm and takes a snapshot that
 * CaptureResultHandler then uploads.
 */
package com.syrovan.client;

import android.view.View;

import com.syrovan.core.AppConfig;
import com.syrovan.core.CommonUtil;
import com.syrovan.home.PatrolItemManager;
import com.syrovan.webservice.PatrolType;
import com.lstsee.client.R;

final class SaveRecordClickListener implements View.OnClickListener {
	final PlayActivity activity;

	SaveRecordClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.patrolItemIds = "";
		// Builds a comma-separated list in check order. For example, items with ids 3 and 7
		// checked give "3,7".
		for (PatrolType patrolItem : PatrolItemManager.getItems()) {
			if (patrolItem.checked) {
				if (activity.patrolItemIds.equals(""))
					activity.patrolItemIds = patrolItem.id;
				else
					activity.patrolItemIds += "," + patrolItem.id;
			}
		}
		if (activity.patrolItemIds.equals("")) {
			activity.toast.showText(activity, "请选择巡查项");
		} else if (!CommonUtil.isFastClick()) {
			// The capturing flag blocks a second capture until CaptureResultHandler clears it on
			// success or failure.
			if (!activity.capturing) {
				activity.patrolProgress.setVisibility(View.VISIBLE);
				activity.patrolProgressText.setVisibility(View.VISIBLE);
				activity.patrolCapture = true;
				activity.findViewById(R.id.tv_confirm).setEnabled(false);
				// The file is named after the shop in patrol mode and after the device otherwise.
				if (activity.patrolMode) {
					PlayActivity.captureName = activity.shopName;
				} else {
					PlayActivity.captureName = AppConfig.getInstance().getDeviceName(activity.deviceNode);
				}
				PlayActivity.capturePath = CommonUtil.getCapturePath(2,
						PlayActivity.captureName, activity);
				AppConfig.getInstance().capture(PlayActivity.capturePath);
				activity.capturing = true;
			}
		}
	}
}
