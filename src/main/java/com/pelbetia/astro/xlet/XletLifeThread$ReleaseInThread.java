/*
 * Performs a context's in-app release on a thread inside that context's own thread group and class
 * loader, at top priority, while the caller blocks until it ends.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

class XletLifeThread$ReleaseInThread extends Thread {
	final Object lock;
	InternalRunningContext context;
	private final XletLifeThread owner;

	XletLifeThread$ReleaseInThread(final XletLifeThread owner, final InternalRunningContext context) {
		super(context.threadGroup, "ReleaseThread_IN_" + context.xletId);
		this.owner = owner;
		this.lock = new Object();
		this.setContextClassLoader(context.classLoader);
		this.setPriority(10);
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Log.in("release_IN");
			this.context.releaseInAppContext();
			Log.out("release_IN");
		}catch (Throwable e) {
			Log.trace(e);
		}
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * Starting the thread while holding the lock keeps run's notifyAll from firing before wait
	 * begins. There is no timeout.
	 */
	public void startSynchrous() {
		synchronized (this.lock) {
			this.start();
			try {
				this.lock.wait();
			}catch (InterruptedException e) {

			}
		}
		this.context = null;
	}
}
