/*
 * Applies UI status messages: it shows and hides the OSD overlay with colour and position scaling,
 * sets login and network progress states, handles the poll and hide-control messages, and updates
 * the running record time. Messages come from the login threads, NetworkStatusCallback,
 * OsdCallback, PollTimerTask and StatusPollThread.
 */
package com.syrovan.client;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrovan.core.AppConfig;
import com.syrovan.core.CommonUtil;
import com.lstsee.client.R;

final class PlayStatusHandler extends Handler {
	final PlayActivity activity;

	PlayStatusHandler(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1031:
			if (activity.osdShown) {
				activity.osdShown = false;
			}
			activity.osdText.setVisibility(View.GONE);

			break;
		case 1030:
			activity.osdShown = true;
			activity.osdText.setVisibility(View.VISIBLE);
			// A colour of 0 falls back to red. For example, 0x3366FF unpacks to red 0xFF, green
			// 0x66 and blue 0x33.
			if (activity.osdInfo.text_color != 0) {
				// The OSD colour is packed as 0xBBGGRR
				int red = activity.osdInfo.text_color & 0xff;
				int green = (activity.osdInfo.text_color & 0xff00) >> 8;
				int blue = (activity.osdInfo.text_color & 0xff0000) >> 16;
				activity.osdText.setTextColor(Color.rgb(red, green, blue));
			} else {
				activity.osdText.setTextColor(Color.RED);
			}
			// OSD positions are given on a 1280x720 frame
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.osdText
					.getLayoutParams();
			// For example, position_x 640 on a 1080-pixel-wide display gives a left margin of 640
			// / 1280 * 1080 = 540.
			layoutParams.leftMargin = (int) (activity.osdInfo.position_x
					/ 1280.0f * activity.displayMetrics
					.widthPixels);
			layoutParams.topMargin = (int) (activity.osdInfo.position_y
					/ 720.0f * activity.displayMetrics
					.heightPixels);
			activity.osdText.setText(activity.osdInfo.context.replace("##", "\n"));
			break;
		case 1028:
			activity.progressBar.setLoading(true);
			activity.progressBar.setProgress(0);
			activity.progressText.setText(R.string.progress_login_device);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressText.setVisibility(View.VISIBLE);
			// A default stream of 1 selects type 1, and any other default falls back to type 2.
			// The play view is then rebuilt for the current play mode.
			if (AppConfig.getInstance().getDevice().defaultStream == 1) {
				activity.streamType = 1;
				activity.updateStreamLabel(activity.streamType);
			} else {
				activity.streamType = 2;
				activity.updateStreamLabel(activity.streamType);
			}
			activity.stopPollTimer();
			activity.initPlayView(
					activity.playMode);
			activity.toast.show(activity, R.string.progress_switch_video);
			break;
		case 1026:
			// Sent after each successful network callback. Only views that are still shown get
			// hidden.
			if (activity.progressText.getVisibility() != View.GONE) {
				activity.progressText.setText(R.string.progress_start_video);
				activity.progressText.setVisibility(View.GONE);
			}
			if (activity.progressBar.getVisibility() != View.GONE) {
				activity.progressBar.setVisibility(View.GONE);
			}
			break;
		case 1027:
			activity.onVideoConnected();
			break;

		case 1021:
			activity.toast.show(activity, R.string.no_right_access);
			break;

		case 312:
			activity.hideControls();
			break;

		case 311:
			// Unlike 312, this case also calls stopPollTimer before hiding the controls.
			activity.stopPollTimer();
			activity.hideControls();
			break;

		case 1025:
			activity.progressText.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			break;
		case 1024:
			// The reconnect notice is set up only while the bar is hidden, so repeated network
			// errors do not reset a bar that is already showing.
			if (activity.progressBar.getVisibility() == View.GONE) {
				activity.progressBar.setLoading(false);
				activity.progressBar.setProgress(0);
				activity.progressBar.setVisibility(View.VISIBLE);
				activity.progressText.setVisibility(View.VISIBLE);
				activity.progressText.setText(R.string.network_error_reconnect);
			}
			break;

		case 310:
			activity.onPollTimer();
			break;

		case 324: {
			// Sent each second by StatusPollThread while recording. It shows the device layer's
			// record time as formatted by CommonUtil.
			activity.recordTimeText.setText(CommonUtil.formatTime(AppConfig.getInstance().getRecordTime()));
		}
			break;

		default:
			break;
		}
	}
}
