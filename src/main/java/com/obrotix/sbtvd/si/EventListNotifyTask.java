/*
 * Turns the content entries held by an EventInformation into service components and reports them
 * to a JavaTV SIRequestor, running as an SITask. execute reads the owner's content list through
 * EventInformation's static accessors and skips null pointers. Each remaining entry is wrapped in
 * a ServiceComponentImpl. The requestor then receives either one notifySuccess with all the
 * components or one notifyFailure with DATA_UNAVAILABLE.
 */
package com.obrotix.sbtvd.si;

import com.pelbetia.astro.IContentDataPtr;
import com.fendavel.tv.si.ServiceComponentImpl;
import com.fendavel.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.navigation.StreamType;

final class EventListNotifyTask implements SITask {

    private final SIRequestor requestor;

    private final EventInformation owner;

    EventListNotifyTask(EventInformation owner, SIRequestor requestor) {
        this.owner = owner;
        this.requestor = requestor;
    }

    public void execute() {
        // With no content at all, the requestor gets DATA_UNAVAILABLE.
        if (EventInformation.contentDataOf(owner).size() <= 0) { // nenhum
        	Log.debug("Without contents ;(");
        	requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
        } else {
        	Log.debug("Number of events: " + EventInformation.contentDataOf(owner).size());
        	
        	List<ServiceComponentImpl> streamEvents = new ArrayList<ServiceComponentImpl>();
        	for (int i = 0; i < EventInformation.contentDataOf(owner).size(); i++) {
    			
        		IContentDataPtr content = EventInformation.contentDataOf(owner).get(i);
        		
        		if (content.isNull()) {
        			Log.debug("EventPtr is NULL!");
        			continue;
        		}
        	
        		Log.debug("Content Name  : " + content.getContentName());
        		
        		// Each component gets a new EventInformation built from the content's own event
        		// data, while the network, transport stream, service and event ids all come from
        		// the owner. The cast needs the owner's service to be a ServiceImpl; otherwise it
        		// throws ClassCastException.
        		ServiceComponentImpl s = new ServiceComponentImpl(content.getContentName(), 
        				content.getLanguageCode(), 
        				StreamType.UNKNOWN, 
        				owner.getService(), 
        				new EventInformation((ServiceImpl) owner.getService(), content.getEventData()), 
        				ServiceInformationType.UNKNOWN, 
        				true, 
        				new Date(), 
        				EventInformation.originalNetworkIdOf(owner), 
        				EventInformation.transportStreamIdOf(owner),
        				EventInformation.serviceIdOf(owner), 
        				EventInformation.eventIdOf(owner), 
        				content.getComponentTag());
        		
        		streamEvents.add(s);
        	}
        	
        	// Non-null entries are copied into the array in order, so three contents with one null
        	// give a two-element array. If every pointer was null, the list stays empty and the
        	// requestor gets DATA_UNAVAILABLE instead.
        	if(streamEvents.isEmpty() == false){
        		SIRetrievable[] arr = new SIRetrievable[streamEvents.size()];
        		int index = 0;
        		for (Iterator<ServiceComponentImpl> iterator = streamEvents.iterator(); iterator.hasNext();) {
    				SIRetrievable siRetrievable = iterator.next();
    				arr[index++] = siRetrievable;
    			}
        		requestor.notifySuccess(arr);
        	} else {
        		requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
        	}
        }
    }

}
