/*
 * Reports the event that the service's SI data marks as current; the caller gives no time. A
 * missing service record or a null event handle reports INSUFFICIENT_RESOURCES. An unnamed event,
 * or one whose locator the caller may not read, reports DATA_UNAVAILABLE. Otherwise the wrapped
 * event is delivered and then dispatched to the schedule as an ADD change.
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

final class CurrentEventTask implements SITask
{
	private final SIRequestor requestor;
	private final ProgramScheduleImpl service;

	CurrentEventTask(ProgramScheduleImpl service, SIRequestor requestor)
	{
		this.service = service;
		this.requestor = requestor;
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
			final IEventDataPtr event = sd.getCurrentEvent();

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
				final EventInformation eventInfo = new EventInformation(ProgramScheduleImpl.getService(service), event);
				if (!PermissionChecker.canRead(eventInfo.getLocator()))
				{
					requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
				}
				else
				{
					// Delivery comes before dispatch, so the requestor receives its result before
					// the schedule's change dispatch runs.
					requestor.notifySuccess(new SIRetrievable[] { eventInfo });
					ProgramScheduleImpl.dispatchChange(service, eventInfo, SIChangeType.ADD);
				}
			}
		}
	}
}
