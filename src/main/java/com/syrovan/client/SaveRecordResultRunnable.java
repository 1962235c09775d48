/*
 * Shows the outcome of a patrol record upload. The progress is always hidden and confirm
 * re-enabled. Success also clears all checks, hides the panel and sets PatrolItemManager.changed.
 */
package com.syrovan.client;

import android.view.View;

import com.syrovan.home.PatrolItemManager;
import com.syrovan.webservice.PatrolType;
import com.lstsee.client.R;

final class SaveRecordResultRunnable implements Runnable {
	final SaveRecordRunnable owner;
	final boolean success;

	SaveRecordResultRunnable(SaveRecordRunnable owner, boolean success) {
		this.owner = owner;
		this.success = success;
	}

	@Override
	public final void run() {
		owner.owner.activity.patrolProgress.setVisibility(View.GONE);
		owner.owner.activity.patrolProgressText.setVisibility(View.GONE);
		owner.owner.activity.findViewById(R.id.tv_confirm).setEnabled(true);
		// Failure leaves the checked items and the panel as they are, so the user can confirm
		// again.
		if (success) {
			owner.owner.activity.toast.showText(owner.owner.activity, "保存巡店记录成功");
			for (PatrolType type : PatrolItemManager.getItems()) {
				type.checked = false;
			}
			owner.owner.activity.patrolAdapter.notifyDataSetChanged();
			owner.owner.activity.patrolPanel.setVisibility(View.GONE);
			PatrolItemManager.changed = true;
		} else {
			owner.owner.activity.toast.showText(owner.owner.activity, "保存巡店记录失败");
		}
	}
}
