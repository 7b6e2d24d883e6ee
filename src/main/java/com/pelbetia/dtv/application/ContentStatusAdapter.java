/*
 * Receives native content-status changes for one application and forwards them to an
 * AppProxyListener as appStateChange calls carrying the old and new DTV state. The last reported
 * state is held in status, which ApplicationProxyImpl seeds before registration. A notification
 * whose converted state equals that value is dropped.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.AppProxyListener;
import com.sun.dtv.application.Application;
import com.pelbetia.astro.ApplicationRunner;
import com.pelbetia.astro.IContentStatusListener;
import com.pelbetia.astro.IServiceContentHandler;

public class ContentStatusAdapter extends IContentStatusListener {

	private AppProxyListener listener;

	private Application application;

	/**
	 * Starts at 0 unless setStatus is called first.
	 */
	private int status;

	public ContentStatusAdapter(Application application,
			AppProxyListener applicationProxy) {
		this.listener = applicationProxy;
		this.application = application;
	}

	int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public void statusChanged(
			IServiceContentHandler.Status_t status) {
		// For example, stored 2 and converted 2 produce no callback, while stored 2 and converted
		// 3 report (2, 3, false) and then store 3.
		if (this.status != ApplicationRunner.toDtvStatus(status)
				.swigValue()) {
			listener.appStateChange(application, this.status,
					ApplicationRunner.toDtvStatus(status).swigValue(),
					false);
			this.status = ApplicationRunner.toDtvStatus(status)
					.swigValue();
		}
	}

}
