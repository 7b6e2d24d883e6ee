/*
 * Answers JavaTV SI manager queries from service data read from the native SI base. filterServices
 * wraps each non-null entry as a service and keeps those the filter accepts, and getService scans
 * that list for an equal locator. The retrieve methods check the locator and read permission, then
 * queue a task on the shared SI handler queue and return an SIRequest bound to it, with results
 * arriving later through the requestor. Rating support is fixed to one named dimension, and the
 * transport collections are created once and shared.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.ServiceDataVector;
import com.pelbetia.astro.security.PermissionChecker;
import com.pelbetia.astro.tv.locator.AstroTvLocator;
import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.SbtvdServiceImpl;
import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.obrotix.sbtvd.si.SIRequestImpl;

import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.RatingDimension;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

/**
 * Implements the SIManager.
 */
public class SIManagerImpl extends SIManager {
	private String preferredLanguage;
	private Transport[] transports;

	public SIManagerImpl() {
		super();
		// Starts as the code 'bra'; setPreferredLanguage stores any value without checks.
		preferredLanguage = "bra";
	}

	public ServiceList filterServices(ServiceFilter filter) {
		Vector services = new Vector();
		// Fetched anew on every call, so each call sees the current native service list.
		ServiceDataVector serviceDataVector = getServiceData();
		if (serviceDataVector.isEmpty()) {
			Log.debug("Services not found.");
		} else {
			for (int i = 0; i < serviceDataVector.size(); i++) {
				IServiceDataPtr serviceData = serviceDataVector.get(i);
				// A null entry is logged and skipped, and the loop goes on with the rest.
				if (serviceData.isNull()) {
					Log.error("The service[" + i + "] is null!");
				} else {
					Service service = new SbtvdServiceImpl(serviceData);
					// A null filter accepts every service.
					if (filter == null || filter.accept(service))
						services.add(service);
					else {
						Log.debug("The service[" + i + "] is not accepted by filter!");
					}
				}
			}
		}
		ServiceList serviceList = new ServiceListImpl(services);
		return serviceList;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public void setPreferredLanguage(String str) {
		preferredLanguage = str;
	}

	public String[] getSupportedDimensions() {
		return new String[] { "SBTVD age based rating" };
	}

	public RatingDimension getRatingDimension(String dimensionName)
			throws SIException {
		// Only this exact name is known; a null name throws NullPointerException from equals.
		if (dimensionName.equals("SBTVD age based rating")) {
			return new SbtvdAgeRating();
		}
		throw new SIException(
				"Could not find a RatingDimension by name " + dimensionName);
	}

	public Service getService(Locator locator) throws InvalidLocatorException,
			SecurityException {
		// The returned object is not kept; only the call's own checks on the locator matter here.
		AstroTvLocator.createFromLocator(locator);

		if (!PermissionChecker.canRead(locator)) {
			throw new SecurityException(
					"Locator " + locator.toExternalForm() + " does not have read permission");
		}
		// Builds the full unfiltered list and returns the first service whose locator equals the
		// given one; if none does, the locator is rejected.
		ServiceList uaiList = filterServices(null);
		for (int i = 0; i < uaiList.size(); i++) {
			Service service = uaiList.getService(i);
			if (service.getLocator().equals(locator))
				return (service);
		}
		throw new InvalidLocatorException(locator,
				"The locator " + locator.toExternalForm() + " does not refer to an existing service.");
	}

	public SIRequest retrieveProgramEvent(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException {
		// The requestor is checked first, so a null requestor throws before any locator check.
		if (requestor == null) {
			throw new NullPointerException("requestor is null!");
		}
		if(!AstroTvLocator.createFromLocator(locator).isTsLocator()) {
			throw new InvalidLocatorException(locator,
				"Locator " + locator.toExternalForm() + " does not refer to a ProgramEvent.");
		}
		if (!PermissionChecker.canRead(locator)) {
			throw new SecurityException(
					"Locator " + locator.toExternalForm() + " does not have read permission");
		}
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		ProgramEventRetrieval task = new ProgramEventRetrieval(this, locator, requestor);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}

	public SIRequest retrieveServiceDetails(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException {
		if (requestor == null) {
			throw new NullPointerException("requestor is null!");
		}
		AstroTvLocator.createFromLocator(locator);
		SBTVDLocator sbtvdLocator = new SBTVDLocator(locator.toExternalForm());
		// A service id of -1 from the parsed locator is treated as the absence of a service id.
		if (sbtvdLocator.getServiceId() == -1) {
			throw new InvalidLocatorException(locator,
				"Locator " + sbtvdLocator.toExternalForm() + " does not have a service id as expected.");
		}
		// Permission is checked on the parsed locator, which is also the one the task receives,
		// rather than on the caller's object.
		if (!PermissionChecker.canRead(sbtvdLocator)) {
			throw new SecurityException(
					"Locator " + sbtvdLocator.toExternalForm() + " does not have read permission");
		}
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		ServiceDetailsRetrieval task = new ServiceDetailsRetrieval(this,
				sbtvdLocator, requestor);

		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}

	public SIRequest retrieveSIElement(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException {
		if (requestor == null) {
			throw new NullPointerException("requestor is null!");
		}
		AstroTvLocator.createFromLocator(locator);
		if (!PermissionChecker.canRead(locator)) {
			throw new SecurityException(
					"Locator " + locator.toExternalForm() + " does not have read permission");
		}
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		LocatorRetrieval task = new LocatorRetrieval(this, locator, requestor);
		// Here the request is bound to the task before the task is queued.
		request.setTask(task);
		request.setRequestor(requestor);
		handler.enqueue(task);
		return request;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.tv.service.SIManager#registerInterest(javax.tv.locator.Locator,
	 *      boolean)
	 */
	public void registerInterest(Locator locator, boolean persistent)
			throws InvalidLocatorException, SecurityException {
		// Only checks the locator and read permission; nothing is recorded, so the persistent flag
		// has no effect here.
		AstroTvLocator.createFromLocator(locator);
		if (!PermissionChecker.canRead(locator)) {
			throw new SecurityException(
					"Locator " + locator.toExternalForm() + " does not have read permission");
		}
	}

	public synchronized Transport[] getTransports() {
		// The same collections are handed out on every call, always in the order network,
		// transport stream, bouquet, so their listeners hear of every later retrieval.
		if (transports == null)
			transports = new Transport[] { new NetworkCollectionImpl(),
					new TransportStreamCollectionImpl(), new BouquetCollectionImpl() };
		// Only the array is copied; callers share the three collection objects themselves.
		return (Transport[]) transports.clone();
	}

	private ServiceDataVector getServiceData() {
		// The native base fills a new vector in place, so the result may be empty but is never
		// null.
		ISIBasePtr stBase = ISIBase.getInstance();
		ServiceDataVector sdv = new ServiceDataVector();
		stBase.retrieveServices(sdv);
		return sdv;
	}
}
