/*
 * Answers a long-name request when execute runs: a non-empty long name from the service goes to
 * the requestor as a single ServiceDescriptionImpl, while a null or empty name reports
 * DATA_UNAVAILABLE instead.
 */
package com.obrotix.sbtvd.si;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

final class LongNameTask implements SITask {
	
	private final SIRequestor requestor;

	private final ServiceImpl service;

	LongNameTask(ServiceImpl service, SIRequestor requestor) {
		this.service = service;
		this.requestor = requestor;
	}

	public void execute() {
		String name = service.getLongName();
		if (name != null && name.length() > 0) {
			requestor.notifySuccess(new SIRetrievable[] {new com.fendavel.tv.si.ServiceDescriptionImpl(name)});
		} else {
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		}
	}
}
