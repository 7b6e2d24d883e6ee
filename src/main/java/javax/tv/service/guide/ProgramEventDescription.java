package javax.tv.service.guide;

import javax.tv.service.SIRetrievable;

/**
 * The textual description of a program event.
 */
public interface ProgramEventDescription extends SIRetrievable {

	public String getProgramEventDescription();
}
