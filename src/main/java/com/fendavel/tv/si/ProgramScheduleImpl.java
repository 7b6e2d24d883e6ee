/*
 * Answers schedule queries for one service: each retrieve method checks its arguments, builds a
 * matching task, queues it on the shared SI handler queue and returns an SIRequest bound to that
 * task and requestor, so results arrive later through the requestor. Schedule listeners are kept
 * in a lock-guarded list, and package tasks report changes through dispatchChange, which passes
 * them to every listener. The service given at construction fixes which locators and events this
 * schedule accepts.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.security.PermissionChecker;
import com.pelbetia.astro.tv.locator.AstroTvLocator;
import com.obrotix.sbtvd.si.EventInformation;
import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.obrotix.sbtvd.si.SIRequestImpl;
import com.obrotix.sbtvd.si.SbtvdServiceImpl;

import java.util.ArrayList;
import java.util.Date;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIException;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.guide.ProgramScheduleEvent;
import javax.tv.service.guide.ProgramScheduleListener;

/**
 * The JSR implementation of a program schedule.
 */
public class ProgramScheduleImpl implements ProgramSchedule
{
	private ArrayList listeners;
	/**
	 * Never null after construction; its locator is the reference for the locator checks below.
	 */
	private SbtvdServiceImpl service;
	
	public ProgramScheduleImpl(SbtvdServiceImpl service)
	{
		if (service == null)
			throw new NullPointerException("xxx service == null");

		this.service = service;
		listeners = new ArrayList();
	}

	public Locator getServiceLocator()
	{
		return service.getLocator();
	}

	public SIRequest retrieveCurrentProgramEvent(SIRequestor requestor)
	{
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		CurrentEventTask task = new CurrentEventTask(this, requestor);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}

	public SIRequest retrieveNextProgramEvent(ProgramEvent event,
			SIRequestor requestor) throws SIException
	{
		if (event == null)
			throw new NullPointerException("event is null!");
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		// Events are matched to this schedule by comparing locator external forms as strings, not
		// locator objects.
		if (!getServiceLocator().toExternalForm().equals(
				event.getService().getLocator().toExternalForm()))
			throw new SIException(
					"Program event does not belong to current program schedule");
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		NextEventTask task = new NextEventTask(this, requestor, event);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}
	
	public SIRequest retrieveFutureProgramEvent(Date time, SIRequestor requestor)
			throws SIException
	{
		// Now is read once, so the check and the message report the same instant.
		Date now = new Date();
		if (time == null)
			throw new NullPointerException("time is null!");
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		// A time equal to now is rejected, because it must lie strictly after it.
		if (!time.after(now))
			throw new SIException("time '" + time
					+ "' is not a future time value. Now is " + now + ".");
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		CurrentEventAtTimeTask task = new CurrentEventAtTimeTask(this, requestor, time);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}

	public SIRequest retrieveFutureProgramEvents(Date begin, Date end,
			SIRequestor requestor) throws SIException
	{
		Date now = new Date();
		if (begin == null)
			throw new NullPointerException("begin is null!");
		if (end == null)
			throw new NullPointerException("end is null!");
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		// Only the end must be in the future, so a range that starts in the past is allowed, and
		// begin equal to end passes both checks.
		if (!end.after(now))
			throw new SIException("end '" + end
					+ "' is not a future time value. Now is " + now + ".");
		if (end.before(begin))
			throw new SIException("end '" + end + "' is before begin '" + begin
					+ "'.");
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		EventsInRangeTask task = new EventsInRangeTask(this, requestor, begin, end);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}

    static private boolean hasText(final String value)
    {
        return (value != null ? value.length() > 0 : false);
    }

	public SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException
	{
		if (requestor == null)
			throw new NullPointerException("requestor is null!");
		// Checks run in this order: transport stream locator form, then membership in this
		// service, then read permission; the first failure throws.
		if (!AstroTvLocator.createFromLocator(locator).isTsLocator())
			throw new InvalidLocatorException(
					locator,
					"Locator " + locator.toExternalForm() + " does not refer to a valid ProgramEvent.");
		if (!extendsLocator(locator.toExternalForm(), service.getLocator().toExternalForm()))
			throw new InvalidLocatorException(
					locator,
					"Locator " + locator.toExternalForm() + " does not refer to a ProgramEvent in service " + service.getLocator().toExternalForm() + ".");
		if (!PermissionChecker.canRead(locator))
			throw new SecurityException("Locator " + locator.toExternalForm() + " does not have read permission");
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		EventByLocatorTask task = new EventByLocatorTask(this, requestor, locator);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return request;
	}

	public void addListener(ProgramScheduleListener listener)
	{
		if (listener == null)
			throw new NullPointerException("listener is NULL!");
		// Adding a listener that is already present changes nothing, so each listener hears a
		// change once.
		synchronized(listeners)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}
	
	public void removeListener(ProgramScheduleListener listener)
	{
		if (listener == null)
			throw new NullPointerException("listener is NULL!");
		synchronized(listeners)
		{
			// Removing a listener that is not registered leaves the list unchanged.
			listeners.remove(listener);
		}
	}
	
	private void notifyListeners(EventInformation event, SIChangeType type)
	{
		synchronized(listeners)
		{
			// The lock is held for the whole round, so adds and removes from other threads wait
			// until every listener has been called; each listener gets its own event object.
			for(int i = 0; i < listeners.size(); i ++)
			{
				((ProgramScheduleListener)listeners.get(i)).notifyChange(
						new ProgramScheduleEvent(this, type, event));
			}
		}
	}

    // Accessors used by the retrieval tasks of this package
    static SbtvdServiceImpl getService(final ProgramScheduleImpl source)
    {
        return source.service;
    }
    
    static boolean isNonEmpty(final String value)
    {
        return hasText(value);
    }

    /**
     * This is a substring test, not a prefix test. The service's external form may appear anywhere
     * in the locator's form, and ends there at a delimiter, so service 10.20.3 does not take an
     * event of service 10.20.30.
     */
    static boolean extendsLocator(final String form, final String serviceForm)
    {
        // Worked cases with service 'a.b': form 'x/a.b/e' finds it at 2, end is 5 and char 5 is
        // '/', so true; form 'x/a.bc' has end 5 on 'c', so false; a form without it gives -1 + 3 =
        // 2, below 3, so false. Only the first occurrence is tested.
        final int end = form.indexOf(serviceForm) + serviceForm.length();
        return end >= serviceForm.length() && (end == form.length() || !Character.isLetterOrDigit(form.charAt(end)));
    }

	/**
	 * Entry point for the package's tasks to raise a change on a given schedule, since
	 * notifyListeners is private.
	 */
	static void dispatchChange(final ProgramScheduleImpl self, final EventInformation value, final SIChangeType type)
	{
		self.notifyListeners(value, type);
	}
}
