/*
 * Bridges native application-manager callbacks to a DTV AppManagerListener: an update becomes
 * appRefresh, and additions and removals are forwarded with the same Application object.
 * AppManagerImpl creates one instance per registered listener.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.AppManagerListener;
import com.sun.dtv.application.Application;
import com.pelbetia.astro.IApplicationManagerListener;

class ApplicationManagerListenerAdapter extends IApplicationManagerListener {

	private AppManagerListener listener;

	public ApplicationManagerListenerAdapter(AppManagerListener listener) {
		this.listener = listener;
	}

	public void onUpdate() {
		listener.appRefresh();
	}

	public void onAppAdded(com.sun.dtv.application.Application app) {
		listener.appAdded(app);
	}

	public void onAppRemoved(com.sun.dtv.application.Application app) {
		listener.appRemoved(app);
	}
}
