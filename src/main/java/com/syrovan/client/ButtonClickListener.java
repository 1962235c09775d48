/*
 * Click listener that toggles the play screen's menu view through the owning activity on every
 * click.
 */
package com.syrovan.client;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
	final PlayActivity activity;
	ButtonClickListener(PlayActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.menuView.toggle();
	}
}
