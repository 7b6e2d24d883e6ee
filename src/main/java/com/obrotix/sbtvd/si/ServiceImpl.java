package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SIService;

import com.fendavel.tv.si.ProgramScheduleImpl;
import com.fendavel.util.Log;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceDataPtr;

import java.util.Date;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.ServiceDetails;

/**
 * A service of the host's SI base, as JavaTV Service and ServiceDetails. Its retrievals are queued
 * on the shared SIHandlerQueue and answered through the requestor.
 */
public class ServiceImpl extends SIInformationBase implements Service, ServiceDetails, ServiceNumber, SIService
{
	/**
	 * The details this service's events are built with: the service itself.
	 */
	final ServiceImpl service = this;

	private IServiceDataPtr servicePtr;
	private int originalNetworkId;
	private int transportStreamId;
	private int serviceId;
	private String name;
	private Locator locator;
	private ProgramSchedule schedule;

	public ServiceImpl(IServiceDataPtr servicePtr)
	{
		this(null, servicePtr);
	}

	public ServiceImpl(SIDatabaseImpl database, IServiceDataPtr servicePtr)
	{
		super(database, servicePtr.getServiceDescriptorBuffer());
		loadInto(this, servicePtr);
	}

	static IServiceDataPtr findService(int originalNetworkId, int transportStreamId, int serviceId)
	{
		return ISIBase.getInstance().retrieveService(originalNetworkId, transportStreamId, serviceId);
	}

	/**
	 * Takes the ids, the name and the native record from the given service data.
	 */
	static void loadInto(ServiceImpl target, IServiceDataPtr servicePtr)
	{
		target.servicePtr = servicePtr;
		target.originalNetworkId = servicePtr.getNetworkId();
		target.transportStreamId = servicePtr.getTransportStreamId();
		target.serviceId = servicePtr.getServiceId();
		target.name = servicePtr.getServiceName();
	}

	static int originalNetworkIdOf(ServiceImpl source)
	{
		return source.originalNetworkId;
	}

	static int transportStreamIdOf(ServiceImpl source)
	{
		return source.transportStreamId;
	}

	static int serviceIdOf(ServiceImpl source)
	{
		return source.serviceId;
	}

	public IServiceDataPtr getServicePtr()
	{
		return servicePtr;
	}

	public int getServiceID()
	{
		return serviceId;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The SI base gives one name per service, which is also the long name.
	 */
	public String getLongName()
	{
		return name;
	}

	public int getServiceNumber()
	{
		return serviceId;
	}

	public ServiceType getServiceType()
	{
		return ServiceType.DIGITAL_TV;
	}

	public ServiceInformationType getServiceInformationType()
	{
		return ServiceInformationType.DVB_SI;
	}

	public boolean hasMultipleInstances()
	{
		return getLocator().hasMultipleTransformations();
	}

	public Service getService()
	{
		return service;
	}

	/**
	 * Built on first use and cached. If construction throws, the error is logged and null
	 * returned.
	 */
	public Locator getLocator()
	{
		if (locator == null)
		{
			try
			{
				locator = new SBTVDLocator("dtv", originalNetworkId, transportStreamId, serviceId);
			}
			catch (InvalidLocatorException e)
			{
				Log.error(e);
			}
		}
		return locator;
	}

	public boolean equals(Object obj)
	{
		return (obj instanceof ServiceImpl) && getLocator().equals(((ServiceImpl) obj).getLocator());
	}

	public int hashCode()
	{
		return getLocator().hashCode();
	}

	/**
	 * One schedule per service object, so its listeners hear of every retrieval made through it.
	 */
	public ProgramSchedule getProgramSchedule()
	{
		if (schedule == null)
			schedule = new ProgramScheduleImpl(new SbtvdServiceImpl(servicePtr));
		return schedule;
	}

	public SIRequest retrieveDetails(SIRequestor requestor)
	{
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		return enqueue(new ServiceDetailsTask(this, requestor), requestor);
	}

	public SIRequest retrieveComponents(SIRequestor requestor)
	{
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		return enqueue(new ContentRetrieval(this, requestor), requestor);
	}

	public SIRequest retrieveServiceDescription(SIRequestor requestor)
	{
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		return enqueue(new LongNameTask(this, requestor), requestor);
	}

	public br.org.sbtvd.si.SIRequest retrievePresentSIEvent(short retrieveMode, Object appData,
			SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException
	{
		return retrievePresentFollowing(EventInformation.NONE, retrieveMode, appData, listener, tags);
	}

	public br.org.sbtvd.si.SIRequest retrieveFollowingSIEvent(short retrieveMode, Object appData,
			SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException
	{
		return retrievePresentFollowing(EventInformation.FIRST, retrieveMode, appData, listener, tags);
	}

	/**
	 * The present (type 0) or following (type 1) events from the EIT present/following sections,
	 * actual when this service is on the tuned stream, other otherwise.
	 */
	private br.org.sbtvd.si.SIRequest retrievePresentFollowing(int type, short retrieveMode,
			Object appData, SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException
	{
		SIDatabaseImpl.checkRequest(retrieveMode, listener);
		boolean actual = (transportStreamId == database.getTransportStreamId());
		return SIRequestHelper.getInstance().submit(
				new SIEventHandler(database, listener, serviceId, type, actual, tags, appData));
	}

	/**
	 * The events of the SI base's schedule that start or end within the period.
	 */
	public br.org.sbtvd.si.SIRequest retrieveScheduledSIEvents(short retrieveMode, Object appData,
			SIRetrievalListener listener, short[] tags, Date startTime, Date endTime)
			throws SIIllegalArgumentException
	{
		SIDatabaseImpl.checkRequest(retrieveMode, listener);
		if ((startTime == null) || (endTime == null))
			throw new SIIllegalArgumentException("Invalid period");
		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(queue);
		TimedEventRetrieval task = new TimedEventRetrieval(this, startTime, endTime, appData, request, listener);
		queue.enqueue(task);
		request.setTask(task);
		return request;
	}

	private static SIRequest enqueue(SITask task, SIRequestor requestor)
	{
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}
}
