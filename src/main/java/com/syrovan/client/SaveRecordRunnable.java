/*
 * Uploads a patrol record on a background thread with the shop id, shop name, item ids, current
 * time and encoded snapshot, then posts the result to the UI handler.
 */
package com.syrovan.client;

import com.syrovan.webservice.PatrolWebService;

final class SaveRecordRunnable implements Runnable {
	final CaptureResultHandler owner;

	SaveRecordRunnable(CaptureResultHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		boolean saved = PatrolWebService.addPatrolHistory(String.valueOf(owner.activity.shopId), owner.activity.shopName,
				owner.activity.patrolItemIds, System.currentTimeMillis(),
				PlayActivity.encodeImage(PlayActivity.capturePath));
		owner.activity.handlers.uiHandler.post(new SaveRecordResultRunnable(this, saved));
	}
}
