package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.guide.ProgramSchedule;

/**
 * The details of a service: its long name, description, components and schedule.
 */
public interface ServiceDetails extends SIElement {

	public String getLongName();

	/**
	 * Retrieves the textual description of the service; the requestor is told asynchronously.
	 */
	public SIRequest retrieveServiceDescription(SIRequestor requestor);

	/**
	 * Retrieves the components of the service; the requestor is told asynchronously.
	 */
	public SIRequest retrieveComponents(SIRequestor requestor);

	public ProgramSchedule getProgramSchedule();

	public Service getService();
}
