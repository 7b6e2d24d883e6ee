package javax.tv.service.guide;

import java.util.Date;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;

/**
 * A program event of a service's schedule.
 */
public interface ProgramEvent extends SIElement {

	public Date getStartTime();

	public Date getEndTime();

	/**
	 * Returns the duration in seconds.
	 */
	public long getDuration();

	public String getName();

	/**
	 * Retrieves the textual description of this event; the requestor is told asynchronously.
	 */
	public SIRequest retrieveDescription(SIRequestor requestor);

	public ContentRatingAdvisory getRating();

	public Service getService();

	/**
	 * Retrieves the components of this event; the requestor is told asynchronously.
	 */
	public SIRequest retrieveComponents(SIRequestor requestor);
}
