/*
 * Stream-menu entry that stores stream type 1 on the activity, updates the stream label, asks the
 * activity to switch to that stream, then dismisses the popup.
 */
package com.syrovan.client;

import android.view.View;
import android.widget.PopupWindow;

final class FirstStreamClickListener implements View.OnClickListener {
	final PlayActivity activity;
	final PopupWindow popup;

	FirstStreamClickListener(PlayActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		activity.streamType = 1;
		activity.updateStreamLabel(activity.streamType);
		activity.switchStream(activity.streamType);
		popup.dismiss();
	}
}
