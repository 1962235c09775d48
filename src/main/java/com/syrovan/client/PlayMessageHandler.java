/*
 * Dispatches device and playback result codes to the activity. Login, stream start, listen, talk,
 * arming and recording results and their failures each update the activity's flags, buttons,
 * progress or toasts. Some codes chain further work: 114 registers callbacks and starts the
 * stream, and a pending listen or talk request starts once the other one ends.
 */
package com.syrovan.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.syrovan.core.AppConfig;
import com.lstsee.client.R;

final class PlayMessageHandler extends Handler {
	final PlayActivity activity;

	PlayMessageHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 109:
			PlayActivity.cancelLoginTimer();
			activity.stopPlay();
			break;

		// Cancels the login timer and moves the progress bar to 50 before opening video. Code 1028
		// in PlayStatusHandler starts the bar at 0.
		case 110:
			PlayActivity.cancelLoginTimer();
			activity.progressText.setText(R.string.progress_open_video);
			activity.progressBar.setLoading(true);
			activity.progressBar.setProgress(50);
			AppConfig.getInstance().openVideo();
			break;

		case 112:
			activity.stopPlay();
			AppConfig.getInstance().releaseDevice();
			break;

		case 113:
			AppConfig.getInstance().refreshVideo();
			break;

		case 114:
			// Clears loggingIn, then installs the network callback, starts the stream and installs
			// the OSD callback, each as a new object bound to this handler.
			activity.loggingIn = false;
			AppConfig.getInstance().setNetworkCallback(
					new NetworkStatusCallback(this));
			AppConfig.getInstance().startStream();
			AppConfig.getInstance().setOsdCallback(
					new OsdCallback(this));
			break;

		case 115:
			// Clearing videoConnected lets the next successful network callback run
			// onVideoConnected again. Codes 214, 215 and 216 do the same.
			activity.videoConnected = false;
			break;

		case 116:
			activity.progressBar.setVisibility(View.GONE);
			activity.progressText.setVisibility(View.GONE);
			activity.refreshStreamButtons();
			break;

		case 118:
			activity.listenButton.setNormalState(false);
			activity.listening = true;
			break;

		case 121:
			activity.listening = false;
			activity.listenButton.setNormalState(true);
			// 2: talk was requested while listening
			if (activity.pendingAction == 2) {
				// pendingAction is reset before the start call, so the queued request runs only
				// once.
				activity.pendingAction = 0;
				PlayActivity.startTalk();
			}
			break;

		case 122:
			activity.setTalkState(true);
			activity.talking = true;
			break;

		case 125:
			activity.talking = false;
			// 1: listening was requested while talking
			if (activity.pendingAction == 1) {
				activity.pendingAction = 0;
				activity.startListen();
			}
			activity.setTalkState(false);
			break;

		case 132:
			// Uses the same mapping as the arming results in CaptureResultHandler: an armed device
			// shows the arm button in its non-normal state.
			if (AppConfig.getInstance().getDevice().getState().armed) {
				activity.armButton.setNormalState(false);
			} else {
				activity.armButton.setNormalState(true);
			}
			break;

		case 133:
			// StatusPollThread keeps sending 324 each second while this flag stays true. Codes
			// 136, 233 and 236 clear the flag, which ends that loop.
			activity.recording = true;
			activity.setRecordState(true);
			activity.toast.show(activity, R.string.start_record);
			activity.startRecordTimer();
			break;

		case 136:
			activity.recording = false;
			activity.setRecordState(false);
			activity.toast.show(activity, R.string.stop_record);
			break;

		case 209:
			activity.showError(R.string.login_device_fail);
			break;

		case 210:
			activity.showError(R.string.login_device_fail);
			break;

		case 212:
			activity.stopPlay();
			break;

		case 214:
			activity.videoConnected = false;
			activity.showError(R.string.open_video_fail);
			break;

		case 215:
			activity.videoConnected = false;
			activity.showError(R.string.close_video_fail);
			break;

		case 216:
			activity.videoConnected = false;
			activity.refreshStreamButtons();
			activity.showError(R.string.switch_hd_sd_fail);
			break;

		case 218:
			activity.listening = false;
			break;

		case 221:
			activity.listening = false;
			break;

		case 222:
			activity.toast.show(activity, R.string.play_video_talk_fail);
			activity.talking = false;
			break;

		case 225:
			activity.talking = false;
			break;

		case 232:
			activity.toast.show(activity, R.string.get_alarm_state_fail);
			break;

		case 233:
			// Besides clearing the flag, this case also asks the device layer to stop recording.
			AppConfig.getInstance().stopRecord();
			activity.recording = false;
			break;

		case 236:
			activity.recording = false;
			break;

		case 1034:
			Log.e("TAG", "send time to ipc fail!");
			break;

		case 1035:
			Log.e("TAG", "send time to ipc success!");
			break;

		default:
			break;
		}
	}
}
