package com.sun.dtv.broadcast;

import java.util.EventObject;

/**
 * A change or loss of a broadcast file; the source is the BroadcastFile.
 */
public class BroadcastFileEvent extends EventObject
{
	public BroadcastFileEvent(BroadcastFile source)
	{
		super(source);
	}
}
