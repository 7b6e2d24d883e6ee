/*
 * Stops an application by its id as a Runnable: run asks the AppManager for that application's
 * proxy and calls stop on it.
 */
package com.pelbetia.astro.xlet;

import com.sun.dtv.application.AppManager;

final class XletHandler$StopApplicationTask implements Runnable {

	/**
	 * The id that run looks up in the AppManager.
	 */
	private final String applicationId;

	private final XletHandler handler;

	XletHandler$StopApplicationTask(XletHandler handler, String applicationId) {
		this.handler = handler;
		this.applicationId = applicationId;
	}

	/**
	 * Runs on its own thread, outside the handler's synchronized cleanupApplication.
	 */
	public void run() {
		AppManager.getInstance().getApplicationProxy(applicationId).stop();
	}

}
