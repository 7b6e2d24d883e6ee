/*
 * Answers a request for the components of a service's events in one pass. Every event of the
 * owning service is read, and each non-null content of each event becomes a ServiceComponentImpl.
 * Only components whose locator passes PermissionChecker.canRead are kept. The requestor is
 * notified exactly once: with a failure if nothing is kept, otherwise with all kept components
 * from all events in a single array.
 */
package com.obrotix.sbtvd.si;

import com.pelbetia.astro.ContentDataVector;
import com.pelbetia.astro.EventDataVector;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.security.PermissionChecker;
import com.fendavel.tv.si.ServiceComponentImpl;
import com.fendavel.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.StreamType;

final class ContentRetrieval implements SITask {
	private final SIRequestor requestor;
	private final ServiceImpl owner;

	ContentRetrieval(ServiceImpl owner, SIRequestor requestor) {
		this.owner = owner;
		this.requestor = requestor;
	}

	/**
	 * Runs synchronously on the calling thread and reports only through the requestor, never by
	 * return value or exception of its own.
	 */
	public void execute() {
		IServiceDataPtr servicePtr = owner.getServicePtr();

		EventDataVector dataVector = new EventDataVector();
		servicePtr.getEventsData(dataVector);
		
		// With no events at all, this early failure exists only to skip building the lists.
		if (dataVector.isEmpty()) {
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			return;
		}
		
		boolean retrieved = false;
		ArrayList allComps = new ArrayList();
		
		for (int i = 0; i < dataVector.size(); i++) {
			IEventDataPtr eventDataPtr = dataVector.get(i);
			
			ContentDataVector contentVector = new ContentDataVector();
			eventDataPtr.getEventContents(contentVector);
			
			
			// An event without contents is skipped.
			if (contentVector.size() <= 0) {
				Log.debug("Without contents ;(");
				continue;
			}
			
			Log.debug("Number of events: " + contentVector.size());
			
			ArrayList comps = new ArrayList();
			
			for (int j = 0; j < contentVector.size(); j++) {
				IContentDataPtr contentDataPtr = contentVector.get(j);
				// Null content pointers are skipped without a log, unlike empty events.
				if (contentDataPtr.isNull()) {
					continue;
				}
				
				Log.debug("Content Name  : " + contentDataPtr.getContentName());
				
	
				ServiceComponentImpl component = new ServiceComponentImpl(contentDataPtr.getContentName(),
						contentDataPtr.getLanguageCode(), StreamType.UNKNOWN,
						owner.getService(),
						new EventInformation((ServiceImpl) owner.getService(), contentDataPtr.getEventData()), 
						ServiceInformationType.DVB_SI,
						true, new Date(), ServiceImpl.originalNetworkIdOf(owner), ServiceImpl.transportStreamIdOf(owner),
						ServiceImpl.serviceIdOf(owner), eventDataPtr.getEventId(), contentDataPtr.getComponentTag());
				
				// Components the caller may not read are dropped silently. When all of them are
				// dropped, the request ends as DATA_UNAVAILABLE, not as a permission failure.
				if (PermissionChecker.canRead(component.getLocator())) {
					comps.add(component);
				}
			}
			
	
			// An event counts toward success only if at least one component survives. Example:
			// event A has 3 contents with 1 readable and event B has none, so success is reported
			// with 1 component.
			if (comps.isEmpty()) {
				continue;
			}
			
			retrieved = true;
			
			SIRetrievable[] components = new SIRetrievable[comps.size()];
			
			Iterator iter = comps.iterator();
			int counter = 0;
			while (iter.hasNext()) {
				components[counter++] = (SIRetrievable) iter.next();
			}
			
			// Components of every event are gathered and reported together once.
			allComps.addAll(Arrays.asList(components));
		}
		
		// Equivalent to allComps being empty, because every event that sets the flag also adds at
		// least one component.
		if (! retrieved) {
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		} else {
			requestor.notifySuccess((SIRetrievable[]) allComps.toArray(new SIRetrievable[allComps.size()]));
		}
		
	}

}
