/*
 * Posted by LoginThread to call the activity's startPlay on the status handler's thread.
 */
package com.syrovan.client;

final class LoginFinishRunnable implements Runnable {
	final LoginThread owner;

	LoginFinishRunnable(LoginThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.startPlay();
	}
}
