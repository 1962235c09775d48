/*
 * Closes the patrol item panel and unchecks every patrol item. It notifies the adapter so the list
 * redraws and the next opening starts with nothing selected.
 */
package com.syrovan.client;

import android.view.View;

import com.syrovan.home.PatrolItemManager;
import com.syrovan.webservice.PatrolType;

final class HidePanelClickListener implements View.OnClickListener {
	final PlayActivity activity;

	HidePanelClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.patrolPanel.setVisibility(View.GONE);
		for (PatrolType patrolType : PatrolItemManager.getItems()) {
			patrolType.checked = false;
		}
		activity.patrolAdapter.notifyDataSetChanged();
	}
}
