/*
 * Reports the event that follows a given program event in one service's schedule, asking the
 * service's SI data for the successor of that event's ID. The given event must be an
 * EventInformation, since the lookup needs its event ID; any other type reports UNKNOWN. A missing
 * service record or a null successor handle reports INSUFFICIENT_RESOURCES. An unnamed or
 * unreadable successor reports DATA_UNAVAILABLE. A found successor is delivered and then
 * dispatched as an ADD change.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.security.PermissionChecker;
import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.EventInformation;
import com.obrotix.sbtvd.si.SITask;

import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.guide.ProgramEvent;

final class NextEventTask implements SITask
{
	private final SIRequestor requestor;
	private final ProgramEvent programEvent;
	private final ProgramScheduleImpl service;

	NextEventTask(ProgramScheduleImpl service, SIRequestor requestor, ProgramEvent programEvent)
	{
		this.service = service;
		this.requestor = requestor;
		this.programEvent = programEvent;
	}

	public void execute()
	{
		final IServiceDataPtr sd = ProgramScheduleImpl.getService(service).getServiceData();

		if (sd == null)
		{
			Log.warning("The swig wrapper for SIService is null!");
			requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
		}
		else if (!(programEvent instanceof EventInformation))
		{
			Log.warning("The event (received by parameter) is not a SIEventImpl instance.");
			requestor.notifyFailure(SIRequestFailureType.UNKNOWN);
		}
		else
		{
			// A null programEvent fails the instanceof test and takes the UNKNOWN branch instead
			// of throwing, so by this point the cast always succeeds.
			final IEventDataPtr event = sd.getNextEvent(((EventInformation) programEvent).getEventID());

			if (event.isNull())
			{
				Log.warning("The swig wrapper for IEventDataPtr is null!");
				requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
			}
			else if (!ProgramScheduleImpl.isNonEmpty(event.getEventName()))
			{
				requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			}
			else
			{
				EventInformation eventInfo = new EventInformation(ProgramScheduleImpl.getService(service), event);
				if (!PermissionChecker.canRead(eventInfo.getLocator()))
				{
					requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
				}
				else
				{
					requestor.notifySuccess(new SIRetrievable[] { eventInfo });
					ProgramScheduleImpl.dispatchChange(service, eventInfo, SIChangeType.ADD);
				}
			}
		}
	}
}
