/*
 * Collects every event in a service's schedule that overlaps a time window and delivers them in
 * schedule order. Each named, non-null record is wrapped and kept if it overlaps the window and
 * its locator is readable. Each kept event is dispatched to the schedule as an ADD change as soon
 * as it is kept. A missing service record reports INSUFFICIENT_RESOURCES; an empty schedule or no
 * kept event reports DATA_UNAVAILABLE.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.EventDataVector;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.security.PermissionChecker;
import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.EventInformation;
import com.obrotix.sbtvd.si.SITask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

final class EventsInRangeTask implements SITask
{
	private final SIRequestor requestor;
	private final Date startTime;
	private final Date endTime;
	private final ProgramScheduleImpl service;

	EventsInRangeTask(ProgramScheduleImpl service, SIRequestor requestor, Date startTime, Date endTime)
	{
		this.service = service;
		this.requestor = requestor;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public void execute()
	{

		final IServiceDataPtr sd = ProgramScheduleImpl.getService(service).getServiceData();

		if (sd == null)
		{
			Log.warning("The swig wrapper for SIService is null!");
			requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
		}
		else
		{
			final EventDataVector events = new EventDataVector();
			sd.getEventsData(events);

			if ((events == null) || (events.size() == 0))
			{
				requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			}
			else
			{
				final List matchingEvents = new ArrayList();
				for (int i = 0; i < events.size(); i++)
				{
					IEventDataPtr ed = events.get(i);
					// Null handles and events without a name are skipped and never reach the requestor.
					if (!ed.isNull() && ProgramScheduleImpl.isNonEmpty(ed.getEventName()))
					{
						EventInformation event = new EventInformation(ProgramScheduleImpl.getService(service), ed);

						// A null start or end time disables the window, so every named, readable
						// event is returned.
						if ((startTime == null) || (endTime == null) || event.overlaps(startTime, endTime))
						{
							if (PermissionChecker.canRead(event.getLocator()))
							{
								matchingEvents.add(event);
								// Dispatch happens per event inside the loop, so the change
								// dispatch for each kept event runs before the requestor is
								// notified once at the end.
								ProgramScheduleImpl.dispatchChange(service, event, SIChangeType.ADD);
							}
						}
					}
				}
				if (!matchingEvents.isEmpty())
				{
					// The list is raw, so each element is cast back while being copied into the
					// array the requestor expects.
					final SIRetrievable result[] = new SIRetrievable[matchingEvents.size()];
					int i = 0;
					for (Iterator iterator = matchingEvents.iterator(); iterator.hasNext();)
					{
						result[i++] = (SIRetrievable) iterator.next();
					}
					requestor.notifySuccess(result);
				}
				else
				{
					requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
				}
			}
		}
	}
}
