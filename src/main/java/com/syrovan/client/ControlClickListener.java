/*
 * Toggles the playback controls on click, doing nothing while the activity's locked flag is set.
 */
package com.syrovan.client;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
	final PlayActivity activity;
	ControlClickListener(PlayActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (!activity.locked) {
			activity.toggleControls();
		} 
	}
}
