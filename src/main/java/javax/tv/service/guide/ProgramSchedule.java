/*
 * Declares event queries on one service's schedule: the current event, the event at a time, events
 * in a range, the next event, or an event by locator. Each query hands back an SIRequest and
 * answers through an SIRequestor, and listeners can be registered on the schedule.
 */
package javax.tv.service.guide;

import java.util.Date;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIException;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;

/**
 * The schedule of program events of one service. All retrievals are asynchronous.
 */
public interface ProgramSchedule {

	public SIRequest retrieveCurrentProgramEvent(SIRequestor requestor);

	/**
	 * Declared to throw SIException, which the schedule test expects for a time already past.
	 */
	public SIRequest retrieveFutureProgramEvent(Date time, SIRequestor requestor) throws SIException;

	public SIRequest retrieveFutureProgramEvents(Date begin, Date end, SIRequestor requestor) throws SIException;

	public SIRequest retrieveNextProgramEvent(ProgramEvent event, SIRequestor requestor) throws SIException;

	public SIRequest retrieveProgramEvent(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public void addListener(ProgramScheduleListener listener);

	public void removeListener(ProgramScheduleListener listener);

	public Locator getServiceLocator();
}
