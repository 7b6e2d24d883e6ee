package com.fendavel.util;

/**
 * Delivers one queued event to one listener (EventQueue2, GenericEventThread).
 */
public interface EventFirer
{
	public void fireEvent(Object listener, Object event);
}
