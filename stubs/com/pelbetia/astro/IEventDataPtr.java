// Stand-in for the native middleware: one EIT event record with its components, as handed to
// IServiceDataPtr.addEvent. The no-argument form is the null handle.
package com.pelbetia.astro;

import java.util.Vector;

public class IEventDataPtr
{
	private boolean present;
	private int eventId = -1, startTime, duration, ratingAge, runningStatus;
	private boolean freeCAMode;
	private String eventName, eventDescription, ratingDescription;
	private Vector contents = new Vector();
	IServiceDataPtr service;

	IEventDataPtr()
	{
	}

	/**
	 * @param startTime UTC start in seconds since the epoch
	 * @param duration in seconds
	 * @param ratingAge the parental rating code of the event
	 */
	public IEventDataPtr(int eventId, String eventName, int startTime, int duration,
			String eventDescription, int ratingAge, String ratingDescription)
	{
		present = true;
		this.eventId = eventId;
		this.eventName = eventName;
		this.startTime = startTime;
		this.duration = duration;
		this.eventDescription = eventDescription;
		this.ratingAge = ratingAge;
		this.ratingDescription = ratingDescription;
	}

	/** Adds a component to this event. */
	public void addContent(IContentDataPtr content)
	{
		content.event = this;
		contents.addElement(content);
	}

	/** The running_status and free_CA_mode of the event. */
	public void setStatus(int runningStatus, boolean freeCAMode)
	{
		this.runningStatus = runningStatus;
		this.freeCAMode = freeCAMode;
	}

	public boolean isNull()
	{
		return !present;
	}

	public int getEventId()
	{
		return eventId;
	}

	public String getEventName()
	{
		return eventName;
	}

	public int getGMTStartTime()
	{
		return startTime;
	}

	public int getDuration()
	{
		return duration;
	}

	public ServiceRunningStatus getEventRunningStatus()
	{
		return new ServiceRunningStatus(runningStatus);
	}

	public boolean getFreeCAMode()
	{
		return freeCAMode;
	}

	public int getRatingAge()
	{
		return ratingAge;
	}

	public String getRatingDescription()
	{
		return ratingDescription;
	}

	public String getEventDescription()
	{
		return eventDescription;
	}

	public IServiceDataPtr getServiceData()
	{
		return service != null ? service : new IServiceDataPtr();
	}

	public void getEventContents(ContentDataVector out)
	{
		for (int i = 0; i < contents.size(); i++)
			out.add((IContentDataPtr) contents.elementAt(i));
	}

	private final DescriptorBufferVector descriptors = new DescriptorBufferVector();

	/** Adds a descriptor (short event, extended event, component...) to this event. */
	public void addDescriptor(DescriptorPtr descriptor)
	{
		descriptors.add(descriptor);
	}

	public DescriptorBufferVector getEventDescriptorBuffer()
	{
		return descriptors;
	}
}
