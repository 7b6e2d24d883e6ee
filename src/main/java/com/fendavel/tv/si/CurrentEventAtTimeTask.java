/*
 * Finds the event in one service's schedule that is running at a given time and reports it to the
 * requestor. The event records are scanned in order, and the first non-null one whose half-open
 * span from start to start plus duration contains the time is taken. A missing service record
 * reports INSUFFICIENT_RESOURCES. No events, no match, an unnamed match or a denied read
 * permission report DATA_UNAVAILABLE. On success the event is delivered and then dispatched to the
 * schedule as an ADD change.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.EventDataVector;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.security.PermissionChecker;
import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.EventInformation;
import com.obrotix.sbtvd.si.SITask;

import java.util.Date;

import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

final class CurrentEventAtTimeTask implements SITask
{
	private final SIRequestor requestor;
	private final Date time;
	private final ProgramScheduleImpl service;

	CurrentEventAtTimeTask(ProgramScheduleImpl service, SIRequestor requestor, Date time)
	{
		this.service = service;
		this.requestor = requestor;
		this.time = time;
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
				IEventDataPtr found = null;
				long clientTimeInMillis = time.getTime();

				for (int i = 0; i < events.size(); i++)
				{
					final IEventDataPtr actual = events.get(i);
					if ((actual == null) || actual.isNull())
					{
						continue;
					}
					// Start and duration are scaled by 1000 to compare with Date.getTime()
					// milliseconds. Example: start 1000 and duration 1800 give the span from
					// 1,000,000 ms up to but excluding 2,800,000 ms, so a time exactly at the end
					// falls outside this event.
					final long eventStartTimeInMs = actual.getGMTStartTime() * 1000L;
					final long eventDurationInMs = actual.getDuration() * 1000L;
					final long eventEndTimeInMs = eventStartTimeInMs + eventDurationInMs;

					if ((clientTimeInMillis >= eventStartTimeInMs) && (clientTimeInMillis < eventEndTimeInMs))
					{
						found = actual;
						break;
					}
				}
				if ((found == null) || found.isNull() || !ProgramScheduleImpl.isNonEmpty(found.getEventName()))
				{
					requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
				}
				else
				{
					EventInformation event = new EventInformation(ProgramScheduleImpl.getService(service), found);
					if (!PermissionChecker.canRead(event.getLocator()))
					{
						requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
					}
					else
					{
						requestor.notifySuccess(new SIRetrievable[] { event });
						ProgramScheduleImpl.dispatchChange(service, event, SIChangeType.ADD);
					}
				}
			}
		}
	}
}
