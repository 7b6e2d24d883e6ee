/*
 * Serializes an xlet's lifecycle Tasks: run takes queued tasks one at a time and waits for each on
 * a fresh notification thread. Types 2, 5 and 7 bypass the queue, stop it, and discard pending
 * tasks and any running notification thread. They then run on the caller's thread within 6 seconds
 * before the context is released. release() ends the loop.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;
import com.fendavel.util.ThreadUtil;

import java.util.Vector;

public class XletLifeThread extends Thread {
	private boolean running = true;
	private Vector tasks;
	private volatile XletLifeThread$NotificationThread notificationThread;
	private Object notificationLock = new Object();
	protected static final int STATE_STOPPED 	=  2;
	protected static final int STATE_PAUSED 	=  1;
	protected static final int STATE_ACTIVE 	=  0;
	/**
	 * Only enqueue changes state, and only to STATE_STOPPED; after that every later task is
	 * ignored.
	 */
	int state = STATE_ACTIVE;

	XletLifeThread(ThreadGroup threadGroup) {
		super(threadGroup, "XletLifeThread");
		tasks = new Vector();
	}

	public void run() {
		while (running && !isInterrupted()) {
			Object event = null;
			synchronized (tasks) {
				while ( running && tasks.isEmpty()) {
					try {
						tasks.wait();
					}catch (InterruptedException e) {
					}
				}
				// The wait also ends when release() clears running, so the queue may be empty
				// here.
				if (tasks.size() > 0) {
					event = tasks.remove(0);
				}
			}
			if (running) {
				if ((event != null) && (event instanceof Task)) {
					Task request = (Task) event;
					runTask(request);
					request.resetInternalRunningContext();
					request = null;
				}
			}
			event = null;
		}
		// Nulling tasks under this lock makes the synchronized enqueue see null and return instead
		// of adding to a dead queue.
		synchronized (this) {
			synchronized (tasks) {
				tasks.clear();
				tasks = null;
			}
		}
	}

	synchronized void enqueue(Task request) {
		if (tasks == null) {
			return;
		}
		if (request == null){
			Log.trace("Request is NULL!");
			return;
		}
		if (request.context == null) {
			Log.trace("InternalRunningContext is NULL!");
			return;
		}
		if (STATE_STOPPED == state) {
			Log.trace("Queue stopped. Task " + request + " ignored");
			return;
		}

		// task types that stop the queue and release the context
		if ( (request.type == 2)
				|| (request.type == 5)
				|| (request.type == 7) ) {
			state = STATE_STOPPED;
			removeDeprecatedTasks();
			// Any notification thread in flight is stopped so the stopping task does not wait
			// behind it.
			synchronized (notificationLock){
				if (notificationThread != null) {
					Log.trace("Stopping running NotificationThread friendly...");
					ThreadUtil.getInstance().stopThread(notificationThread);
					notificationThread = null;
				}
			}
			runTask(request);
		}else{
			synchronized (tasks) {
				tasks.add(request);
				tasks.notifyAll();
			}
		}
	}

	private void runTask(Task request) {
		try {
			final XletLifeThread$NotificationThread currentNotificationThread = new XletLifeThread$NotificationThread(this, request);
			if ( (request.type == 2)
					|| (request.type == 5)
					|| (request.type == 7) ){
				currentNotificationThread.setPriority(Thread.MAX_PRIORITY - 1);
				TaskResult result = currentNotificationThread.startSynchrous(6000);
				// A null result, from a timeout or a throwing task, still releases the context.
				// Only success false on a task that is not unconditional skips the release.
				if ( (null == result) || (request.unconditional) || (result.success) ) {
					releaseContext(request.context);
				}
				request = null;
			}else{
				synchronized (notificationLock){
					// Rechecked under the lock so that a stop arriving after dequeueing keeps this
					// thread from starting.
					if (STATE_STOPPED == state) {
						return;
					}
					notificationThread = currentNotificationThread;
				}
				InternalRunningContext context = XletLifeThread$NotificationThread.getTask(currentNotificationThread).context;
				currentNotificationThread.startSynchrous(0);
				synchronized (notificationLock){
					notificationThread = null;
				}
			}
		}catch (Throwable e_x) {
			Log.error(e_x);
		}
	}

	private void removeDeprecatedTasks() {
		synchronized (tasks) {
			// each removal shifts the next task to index 0
			for (int i = 0; i < tasks.size(); ) {
				Task request = (Task) tasks.elementAt(i);
				Log.trace("Removing deprecated TASK: appId = " + request.context.xletId + " type = " + request.getTypeName());
				request.resetInternalRunningContext();
				tasks.remove(i);
				request = null;
			}
		}
	}

	private void releaseContext(InternalRunningContext context) {
		// Either way, the in-app half runs on a thread of the context's group, and release() runs
		// on a thread outside that group.
		if (Thread.currentThread().getThreadGroup() == context.threadGroup){
			context.releaseInAppContext();
			new XletLifeThread$ReleaseOutThread(this, context).startSynchrous();
		}else {
			new XletLifeThread$ReleaseInThread(this, context).startSynchrous();
			context.release();
		}
	}

	public void release() {
		running = false;
		synchronized (tasks) {
			tasks.notifyAll();
		}
	}
}
