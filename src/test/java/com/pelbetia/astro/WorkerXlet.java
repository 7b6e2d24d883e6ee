package com.pelbetia.astro;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/**
 * Test support: an Xlet started through the stand-in host that runs the calls a test hands it on
 * a thread of its own, as the Xlet's code does.
 */
public class WorkerXlet implements Xlet {
	public static XletContext context;
	private static final LinkedBlockingQueue calls = new LinkedBlockingQueue();

	public void initXlet(XletContext ctx) {
		context = ctx;
	}

	public void startXlet() {
		Thread worker = new Thread("worker xlet") {
			public void run() {
				try {
					while (true)
						((FutureTask) calls.take()).run();
				} catch (InterruptedException e) {
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}

	/** Starts the Xlet as application appId and waits until it runs. */
	public static void start(String appId) {
		HostLauncher.startXlet(appId, WorkerXlet.class.getName(), System.getProperty("user.dir"), "", null);
		if (!HostLauncher.waitForState(appId, 3, 20000))
			throw new AssertionError("the Xlet " + appId + " did not start");
	}

	/** Runs the call on the Xlet's thread and returns its result; what it throws is thrown here. */
	public static Object call(Callable call) throws Exception {
		FutureTask task = new FutureTask(call);
		calls.add(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}
}
