/*
 * Receives native media events and, for the started event type, runs a MediaEventTask on a new
 * thread in the supplied thread group, returning true only for that type. release clears the
 * player and thread group; getThreadGroup is how MediaEventThread's constructor picks its group.
 */
package com.pelbetia.astro.media;

import com.pelbetia.astro.IMediaEventListener;
import com.pelbetia.astro.MediaEvent;
import com.fendavel.util.Log;

public class MediaEventListenerImpl extends IMediaEventListener {
	// Started Event
	private static final int STARTED_EVENT_TYPE = 1;
	private MediaEventListener player;
	private ThreadGroup threadGroup;

	public MediaEventListenerImpl(MediaEventListener player, ThreadGroup threadGroup) {
		this.player = player;
		this.threadGroup = threadGroup;
	}

	public boolean onMediaEvent(MediaEvent mo) {
		Log.debug("onMediaEvent :: " + mo.getMediaPlayerEventType());
		if (mo.getMediaPlayerEventType() == STARTED_EVENT_TYPE){
			final Thread mediaEventThread = new MediaEventThread(this, this, new MediaEventTask(this));
			// Runs after the thread's constructor has set the loader from this class, so the
			// player's class loader is the one in effect.
			mediaEventThread.setContextClassLoader(player.getClass().getClassLoader());
			mediaEventThread.start();
			return true;
		}
		return false;
	}

	public void release() {
		threadGroup = null;
		player = null;
	}

	static MediaEventListener getPlayer(final MediaEventListenerImpl mediaListenerImpl) {
		return mediaListenerImpl.player;
	}

	static ThreadGroup getThreadGroup(MediaEventListenerImpl mediaEventListenerImpl) {
		return mediaEventListenerImpl.threadGroup;
	}
}
