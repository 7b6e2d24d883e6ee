/*
 * Request handle that removes its queued SITask and, when that succeeds, tells the JavaTV
 * requestor with CANCELED; the SBTVD and JavaTV cancel entry points both go through cancelRequest.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRequest;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;

public class SIRequestImpl extends SIRequest implements javax.tv.service.SIRequest {

	private SIHandlerQueue database;

	private SITask task;

	private SIRequestor requestor;

	public SIRequestImpl(SIHandlerQueue database) {
		this.database = database;
	}

	public boolean cancelRequest() {
		// setTask must run first; the requestor is notified only when the queue actually held and
		// removed the task.
		boolean wasRemoved = database.removeTask(task);
		if (wasRemoved && requestor != null) {
			requestor.notifyFailure(SIRequestFailureType.CANCELED);
		}
		return wasRemoved;
	}
	
	@Override
	public boolean isAvailableInCache() {
		return false;
	}
	
	@Override
	public boolean cancel() {
		return cancelRequest();
	}

	public void setTask(SITask task) {
		this.task = task;
	}

	public void setRequestor(SIRequestor requestor) {
		this.requestor = requestor;
	}

}
