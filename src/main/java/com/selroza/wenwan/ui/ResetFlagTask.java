/*
 * Timer task that clears MainActivity's static exitPending flag when it runs, on the timer's own
 * thread.
 */
package com.selroza.wenwan.ui;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {
	final MainActivity activity;

	ResetFlagTask(MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		MainActivity.exitPending = false;
	}
	
}
