package com.sun.dtv.broadcast.event;

import java.util.EventObject;

/**
 * A broadcast event received for the locator of a BroadcastEventManager (the source).
 */
public class BroadcastReceivedEvent extends EventObject
{
	protected long duration;

	protected long identifier;

	protected long time;

	protected byte[] data;

	protected BroadcastReceivedEvent(BroadcastEventManager source)
	{
		super(source);
	}

	public long getDuration()
	{
		return duration;
	}

	public long getIdentifier()
	{
		return identifier;
	}

	public long getTime()
	{
		return time;
	}

	public byte[] getData()
	{
		return data;
	}
}
