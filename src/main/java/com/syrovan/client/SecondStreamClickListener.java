package com.syrovan.client;

import android.view.View;
import android.widget.PopupWindow;

final class SecondStreamClickListener implements View.OnClickListener {
	final PlayActivity activity;
	final PopupWindow popup;

	SecondStreamClickListener(PlayActivity activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		// Sets stream 2, updates the label, switches and closes the popup, with no support check.
		activity.streamType = 2;
		activity.updateStreamLabel(activity.streamType);
		activity.switchStream(activity.streamType);
		popup.dismiss();
	}
}
