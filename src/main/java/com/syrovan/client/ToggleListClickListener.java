/*
 * Opens the patrol item panel only when it is hidden, closing the menu panel and unchecking every
 * item so each opening starts with an empty selection. Clicks while the panel is open do nothing.
 */
package com.syrovan.client;

import android.view.View;

import com.syrovan.home.PatrolItemManager;
import com.syrovan.webservice.PatrolType;

final class ToggleListClickListener implements View.OnClickListener {
	final PlayActivity activity;

	ToggleListClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.patrolPanel.getVisibility() == View.GONE) {
			activity.patrolPanel.setVisibility(View.VISIBLE);
			activity.menuPanel.setVisibility(View.GONE);
			for (PatrolType patrolType : PatrolItemManager.getItems()) {
				patrolType.checked = false;
			}
			activity.patrolAdapter.notifyDataSetChanged();
		}
	}
}
