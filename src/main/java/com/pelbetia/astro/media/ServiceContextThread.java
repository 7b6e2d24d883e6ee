/*
 * Runs one task on a thread named "ServiceContextAdapter NotificationThread" in the dispatcher's
 * thread group, with the adapter's class loader as context loader; a Throwable from the task is
 * printed instead of propagating.
 */
package com.pelbetia.astro.media;

class ServiceContextThread extends Thread {
	private ServiceEventDispatcher owner;
	private Runnable task;

	ServiceContextThread(ServiceEventDispatcher owner, ServiceEventDispatcher adapterImpl, Runnable task) {
		super(ServiceEventDispatcher.getThreads(adapterImpl), "ServiceContextAdapter NotificationThread");
		this.owner = owner;
		setContextClassLoader(adapterImpl.getClass().getClassLoader());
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
