/*
 * Loads service data from the native SI base, either every service or the one matching the
 * network, transport stream and service ids, and posts the outcome to an SIRetrievalListener. Each
 * non-null service is wrapped in a ServiceImpl and collected into one SIEventList. Along the way
 * its event ids, fields and descriptor bytes are only written to the debug log. The listener
 * receives one event: SISuccessfulRetrieveEvent when at least one service was wrapped, otherwise
 * SITableNotFoundEvent.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;
import br.org.sbtvd.si.SITableNotFoundEvent;

import com.pelbetia.astro.Buffer;
import com.pelbetia.astro.BufferPtr;
import com.pelbetia.astro.DescriptorBufferVector;
import com.pelbetia.astro.DescriptorPtr;
import com.pelbetia.astro.EventDataVector;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.ServiceDataVector;
import com.fendavel.util.Log;

final class ServiceRetrievalTask implements SITask {

	private final SIDatabaseImpl database;
	private final SIRetrievalListener listener;
	private final SIRequestImpl request;
	private final Object source;

	private final int originalNetworkId;
	private final int transportStreamId;
	private final int serviceId; // code identifier of target service

	ServiceRetrievalTask(SIDatabaseImpl database, int originalNetworkId,
			int transportStreamId, int serviceId, Object source,
			SIRequestImpl request, SIRetrievalListener listener) {
		this.database = database;
		this.originalNetworkId = originalNetworkId;
		this.transportStreamId = transportStreamId;
		this.serviceId = serviceId;
		this.source = source;
		this.request = request;
		this.listener = listener;
	}

	public void execute() {
		Log.debug("originalNetworkId = " + originalNetworkId
				+ ", transportStreamId = " + transportStreamId
				+ ", serviceId = " + serviceId);
		ISIBasePtr siBase = ISIBase.getInstance();
		ServiceDataVector services = new ServiceDataVector();
		// A serviceId of -1 selects all services and ignores the other two ids; any other value
		// looks up a single id triple.
		if (serviceId == -1) {
			Log.debug("Getting all services data.");
			siBase.retrieveServices(services);
		} else {
			Log.debug("Getting a specific service data.");
			IServiceDataPtr serviceData = siBase.retrieveService(
					originalNetworkId, transportStreamId, serviceId);
			// The looked-up pointer is added even when null, so the vector is never empty on this
			// path and a missing service is caught by the null check in the loop below.
			services.add(serviceData);
		}
		if (services.isEmpty()) {
			Log.debug("Services not found.");
		} else {
			Log.debug("Number of services: " + services.size());
			SIEventList eventList = new SIEventList();
			for (int i = 0; i < services.size(); i++) {
				IServiceDataPtr service = services.get(i);
				if (service.isNull()) {
					Log.error("The service[" + i + "] is null!");
					continue;
				}
				// Event data is read only for logging; null event pointers are skipped, and
				// nothing from them reaches the ServiceImpl.
				EventDataVector eventsData = new EventDataVector();
				service.getEventsData(eventsData);
				for (int j = 0; j < eventsData.size(); j++) {
					IEventDataPtr eventData = eventsData.get(j);
					if (eventData.isNull()) {
						continue;
					}
					Log.debug("Event ID: " + eventData.getEventId());
				}

				Log.debug("Service ID: " + service.getServiceId());
				Log.debug("Service name: " + service.getServiceName());
				Log.debug("Provider name: " + service.getServiceProvider());
				Log.debug("Service type: " + service.getServiceType());
				Log.debug("Service ts_id: " + service.getTransportStreamId());
				Log.debug("Service net_id: " + service.getNetworkId());

				DescriptorBufferVector descriptors = service
						.getServiceDescriptorBuffer();
				Log.debug("Descriptors vector size: " + descriptors.size());
				for (int j = 0; j < descriptors.size(); j++) {
					DescriptorPtr descriptor = descriptors.get(j);
					Log.debug("Descriptor tag: " + descriptor.getTag());
					Log.debug("Datarow size: " + descriptor.getLength());
					// getData fills this buffer created with size zero. Each byte is cast to char
					// and kept only if it is a letter, digit or whitespace, so byte 0x41 is kept
					// as 'A' while 0x2D ('-') is logged as invalid and left out of the assembled
					// string.
					BufferPtr buffer = Buffer.createBuffer(0);
					if(descriptor.getData(buffer)){
						Log.debug("Datarow for descriptor " + j + ": ");
						byte[] byteArray = buffer.getAsByteArray();
						StringBuffer stringBuffer = new StringBuffer();
						for (int k = 0; k < byteArray.length; k++) {
							char c = (char) byteArray[k];
							if (!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c)
									&& !Character.isWhitespace(c)) {
								Log.debug("Hey! This is not a valid char [" + k + "]: " + byteArray[k]);
								continue;
							}
							stringBuffer.append(c);
							Log.debug("Datarow[" + k + "]: " + byteArray[k]);
						}
						if(stringBuffer.length() > 0){
							Log.debug("Datarow as string: " + stringBuffer.toString());
						}
					}
				}
				eventList.add(new ServiceImpl(database, service));
			}

			// When every service was null, the listener is told the table was not found.
			if (eventList.numberOfRemainingObjects() > 0) {
				SISuccessfulRetrieveEvent retrieveEvent = new SISuccessfulRetrieveEvent(
						source, request, eventList);
				// Send the retrieval event to the listener
				listener.postRetrievalEvent(retrieveEvent);
				return;
			}
		}
		// Reached both when the vector was empty and when no service survived the null check.
		listener.postRetrievalEvent(new SITableNotFoundEvent(source, request));
	}

}
