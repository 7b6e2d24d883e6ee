package com.sun.dtv.broadcast;

import java.util.EventListener;

/**
 * Told when a broadcast file changes or is lost.
 */
public interface BroadcastFileListener extends EventListener
{
	public void broadcastFileChanged(BroadcastFileEvent event);

	public void broadcastFileLost(BroadcastFileEvent event);
}
