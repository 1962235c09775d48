/*
 * Handles snapshot and arming results. A finished or failed capture clears the capturing flag, and
 * patrol captures branch into uploading the record or restoring the patrol form instead of a plain
 * toast.
 */
package com.syrovan.client;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syrovan.core.AppConfig;
import com.lstsee.client.R;

public final class CaptureResultHandler extends Handler {
	final PlayActivity activity;

	public CaptureResultHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 137:
			activity.capturing = false;

			// A patrol capture is uploaded on a new thread because SaveRecordRunnable makes a
			// web-service call. The flag is cleared first, so a later plain capture gets the
			// normal toast.
			if (activity.patrolCapture) {
				activity.patrolCapture = false;
				new Thread(new SaveRecordRunnable(this)).start();
			} else {
				activity.toast.showText(activity, activity.getResources().getString(
						R.string.capture_success)
						+ PlayActivity.capturePath);
			}
			// The saved file is scanned on success whether or not it was a patrol capture.
			activity.scanMedia(PlayActivity.capturePath);
			break;

		case 237:
			activity.capturing = false;
			// Undoes what SaveRecordClickListener set before capturing: it hides the patrol
			// progress and re-enables the confirm button so the user can retry.
			if (activity.patrolCapture) {
				activity.patrolCapture = false;
				activity.toast.showText(activity, "巡查拍照失败，请重试");
				activity.patrolProgress.setVisibility(View.GONE);
				activity.patrolProgressText.setVisibility(View.GONE);
				activity.findViewById(R.id.tv_confirm).setEnabled(true);
			} else {
				activity.toast.show(activity, R.string.capture_failure);
			}
			break;

		case 130:
			// Uses the same mapping as code 132 in PlayMessageHandler: an armed device shows the
			// arm button in its non-normal state.
			AppConfig.getInstance().getDevice().getState().armed = true;
			activity.armButton.setNormalState(false);
			activity.toast.show(activity, R.string.arming_success);
			break;
		case 131:
			AppConfig.getInstance().getDevice().getState().armed = false;
			activity.armButton.setNormalState(true);
			activity.toast.show(activity, R.string.disarming_success);
			break;
		}
	}
}
