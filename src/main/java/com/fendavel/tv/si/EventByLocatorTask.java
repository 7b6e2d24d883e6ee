/*
 * Looks up one event in a service's schedule by locator. Each named, non-null event record is
 * wrapped, and its locator's external form is compared with the requested one. The first match is
 * delivered and then dispatched to the schedule as an ADD change. A missing service record reports
 * INSUFFICIENT_RESOURCES; an empty schedule or no match reports DATA_UNAVAILABLE. Unlike the other
 * event tasks in this package, no read-permission check is made on the found event.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.EventDataVector;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.EventInformation;
import com.obrotix.sbtvd.si.SITask;

import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

final class EventByLocatorTask implements SITask
{
	private final SIRequestor requestor;
	private final Locator locator;
	private final ProgramScheduleImpl service;

	EventByLocatorTask(ProgramScheduleImpl service, SIRequestor requestor, Locator locator)
	{
		this.service = service;
		this.requestor = requestor;
		this.locator = locator;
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
				EventInformation found = null;

				for (int i = 0; i < events.size(); i++)
				{
					final IEventDataPtr event = events.get(i);

					// Null handles and unnamed events are skipped before an EventInformation is
					// built, so they can never match.
					if (!event.isNull() && ProgramScheduleImpl.isNonEmpty(event.getEventName()))
					{
						final EventInformation e = new EventInformation(ProgramScheduleImpl.getService(service), event);

						// Building the EventInformation first is what gives each record a locator
						// to compare. Comparing external forms lets a locator built elsewhere for
						// the same event match.
						if (e.getLocator().toExternalForm().equals(locator.toExternalForm()))
						{
							found = e;
							break;
						}
					}
				}
				if (found != null)
				{
					requestor.notifySuccess(new SIRetrievable[] { found });
					ProgramScheduleImpl.dispatchChange(service, found, SIChangeType.ADD);
				}
				else
				{
					requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
				}
			}
		}
	}
}
