/*
 * Loads the full details of a service when execute runs. The native SI base looks the service up
 * by original network, transport stream and service id, the result is loaded into the same
 * ServiceImpl, and that object goes back to the requestor. A missing SI base or lookup result
 * reports INSUFFICIENT_RESOURCES and ends the task.
 */
package com.obrotix.sbtvd.si;

import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.fendavel.tv.si.SIManagerImpl;
import com.fendavel.util.Log;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.transport.Transport;

final class ServiceDetailsTask implements SITask {

	private final SIRequestor requestor;
	
	private final ServiceImpl service;
	
	ServiceDetailsTask(ServiceImpl service, SIRequestor requestor) {
		this.service = service;
		this.requestor = requestor; 
	}
	
	public void execute() {
		ISIBasePtr siBase = ISIBase.getInstance();
		if (siBase.isNull()) {
			requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
			Log.error("The siBase is null!");
			return;
		}

		IServiceDataPtr originalNetworkId = siBase.retrieveService(ServiceImpl.originalNetworkIdOf(service),
				ServiceImpl.transportStreamIdOf(service),
				ServiceImpl.serviceIdOf(service));

		if (originalNetworkId.isNull()) {
			Log.error("retrieveDetails :: The swig wrapper for SIService is null!");
			requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
			return;
		}
		// Success is reported before the transports are updated, so the requestor has already
		// received the loaded service even if the update loop below throws.
		ServiceImpl.loadInto(service, originalNetworkId);
		requestor.notifySuccess(new SIRetrievable[]{service});
 
		// Updating transport objects
		Transport[] transports = SIManagerImpl.createInstance().getTransports();
		// Each transport known to the SI manager is cast to TransportImpl and told that this
		// service's details changed.
		for (int i = 0; i < transports.length; i++) {
			((com.fendavel.tv.si.TransportImpl) transports[i]).notifyServiceDetailsChange(service);
		}
	}
}
