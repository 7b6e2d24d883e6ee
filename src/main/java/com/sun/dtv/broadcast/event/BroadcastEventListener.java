package com.sun.dtv.broadcast.event;

import java.util.EventListener;

/**
 * Receives the broadcast (stream) events of a BroadcastEventManager.
 */
public interface BroadcastEventListener extends EventListener
{
	public void received(BroadcastReceivedEvent event);
}
