// Stand-in for the native middleware: one SDT service record with its EIT events, as handed to
// ISIBase.addService. The no-argument form is the null handle.
package com.pelbetia.astro;

import java.util.Vector;

public class IServiceDataPtr
{
	private boolean present;
	private int networkId, transportStreamId, serviceId, serviceType, bouquetId;
	private String serviceName, serviceProvider, bouquetName;
	private Vector events = new Vector();
	private DescriptorBufferVector descriptors = new DescriptorBufferVector();

	IServiceDataPtr()
	{
	}

	public IServiceDataPtr(int networkId, int transportStreamId, int serviceId, int serviceType,
			String serviceName, String serviceProvider, int bouquetId, String bouquetName)
	{
		present = true;
		this.networkId = networkId;
		this.transportStreamId = transportStreamId;
		this.serviceId = serviceId;
		this.serviceType = serviceType;
		this.serviceName = serviceName;
		this.serviceProvider = serviceProvider;
		this.bouquetId = bouquetId;
		this.bouquetName = bouquetName;
	}

	/** Adds an EIT event to this service's schedule. */
	public void addEvent(IEventDataPtr event)
	{
		event.service = this;
		events.addElement(event);
	}

	/** Adds a descriptor of the service's SDT entry. */
	public void addDescriptor(DescriptorPtr descriptor)
	{
		descriptors.add(descriptor);
	}

	public boolean isNull()
	{
		return !present;
	}

	public int getNetworkId()
	{
		return networkId;
	}

	public int getTransportStreamId()
	{
		return transportStreamId;
	}

	public int getServiceId()
	{
		return serviceId;
	}

	public int getServiceType()
	{
		return serviceType;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public String getServiceProvider()
	{
		return serviceProvider;
	}

	public int getBouquetId()
	{
		return bouquetId;
	}

	public String getBouquetName()
	{
		return bouquetName;
	}

	public DescriptorBufferVector getServiceDescriptorBuffer()
	{
		return descriptors;
	}

	public void getEventsData(EventDataVector out)
	{
		for (int i = 0; i < events.size(); i++)
			out.add((IEventDataPtr) events.elementAt(i));
	}

	/** The event on air now by the clock, or a null handle. */
	public IEventDataPtr getCurrentEvent()
	{
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < events.size(); i++)
		{
			IEventDataPtr e = (IEventDataPtr) events.elementAt(i);
			if (e.getGMTStartTime() <= now && now < (long) e.getGMTStartTime() + e.getDuration())
				return e;
		}
		return new IEventDataPtr();
	}

	/** The event that starts first after the given one, or a null handle. */
	public IEventDataPtr getNextEvent(int eventId)
	{
		IEventDataPtr given = null;
		for (int i = 0; i < events.size(); i++)
			if (((IEventDataPtr) events.elementAt(i)).getEventId() == eventId)
				given = (IEventDataPtr) events.elementAt(i);
		IEventDataPtr next = new IEventDataPtr();
		for (int i = 0; given != null && i < events.size(); i++)
		{
			IEventDataPtr e = (IEventDataPtr) events.elementAt(i);
			if (e.getGMTStartTime() > given.getGMTStartTime()
					&& (next.isNull() || e.getGMTStartTime() < next.getGMTStartTime()))
				next = e;
		}
		return next;
	}
}
