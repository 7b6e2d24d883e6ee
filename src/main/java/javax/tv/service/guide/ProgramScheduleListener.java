package javax.tv.service.guide;

import javax.tv.service.SIChangeListener;

/**
 * Is told of changes to a program schedule.
 */
public interface ProgramScheduleListener extends SIChangeListener {

	public void notifyChange(ProgramScheduleEvent event);
}
