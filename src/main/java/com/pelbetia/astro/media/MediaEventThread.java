/*
 * Runs one task on a thread named "MediaEvent NotificationThread" in the listener's thread group;
 * any Throwable from the task is printed and ends the thread instead of propagating.
 */
package com.pelbetia.astro.media;

class MediaEventThread extends Thread {
	private MediaEventListenerImpl owner;
	private Runnable task;

	MediaEventThread(MediaEventListenerImpl owner, MediaEventListenerImpl mediaEventListenerAdapter, Runnable task) {
		super(MediaEventListenerImpl.getThreadGroup(mediaEventListenerAdapter), "MediaEvent NotificationThread");
		this.owner = owner;
		setContextClassLoader(mediaEventListenerAdapter.getClass().getClassLoader());
		this.task = task;
	}

	public void run() {
		try {
			task.run();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
