/*
 * Calls release() on a context from a top-priority thread placed in the parent of that context's
 * thread group, using the system class loader, while the caller blocks until it ends.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

class XletLifeThread$ReleaseOutThread extends Thread {
	final Object lock;
	InternalRunningContext context;
	private final XletLifeThread owner;

	XletLifeThread$ReleaseOutThread(final XletLifeThread owner, final InternalRunningContext context) {
		super(context.threadGroup.getParent(), "ReleaseThread_OUT_" + context.xletId);
		this.owner = owner;
		this.lock = new Object();
		final ClassLoader contextClassLoader = context.classLoader;
		this.setContextClassLoader(ClassLoader.getSystemClassLoader());
		this.setPriority(10);
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Log.in("release_OUT");
			this.context.release();
			Log.out("release_OUT");
		}catch (Throwable e) {
			Log.trace(e);
		}
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * Starting the thread while holding the lock keeps the notify from being missed. There is no
	 * timeout.
	 */
	public void startSynchrous() {
		synchronized (this.lock) {
			this.start();
			try {
				this.lock.wait();
			}catch (InterruptedException ex) {}
		}
		this.context = null;
	}
}
