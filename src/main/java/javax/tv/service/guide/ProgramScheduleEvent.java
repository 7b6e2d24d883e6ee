package javax.tv.service.guide;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIChangeType;

/**
 * A change to a program schedule: the program event added, removed or modified.
 */
public class ProgramScheduleEvent extends SIChangeEvent {

	public ProgramScheduleEvent(ProgramSchedule schedule, SIChangeType type, ProgramEvent event) {
		super(schedule, type, event);
	}
}
