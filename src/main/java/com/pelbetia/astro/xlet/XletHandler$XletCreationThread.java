/*
 * Builds the running context of an Xlet on its own thread and hands it back through the creation
 * action. Under the handler's lock it creates the Xlet context, then starts a life-cycle thread in
 * the action's thread group with the action's class loader. It stores an InternalRunningContext on
 * the action, sets up the handler's context and wakes the threads waiting on that lock.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

final class XletHandler$XletCreationThread extends Thread 
{

	/**
	 * Supplies the application, arguments, handler, thread group, class loader and proxy, and
	 * receives the finished running context.
	 */
	private final XletHandler$CreateContextAction action;

	XletHandler$XletCreationThread(XletHandler$CreateContextAction action, ThreadGroup group, String name) {
		super(group, name);
		this.action = action;
	}

	public void run()
	{
		Log.trace("Context runner thread created: before sync");
		// Every step runs under this lock, and notifyAll must be called while holding it.
		synchronized(XletHandler$CreateContextAction.getHandler(action).lock) {
			Log.trace("Context runner thread created.");
			XletContextImpl xletContext = new XletContextImpl(
					XletHandler$CreateContextAction.getApplication(action).getApplicationIdentifier(), XletHandler$CreateContextAction.getArgs(action), XletHandler$CreateContextAction.getHandler(action) );

			Log.trace("Before xlet life cycle thread creation");

			XletLifeThread lifeThread = new XletLifeThread(XletHandler$CreateContextAction.getThreadGroup(action));
			// Set before start so the life-cycle thread uses the Xlet's loader from its first
			// instruction.
			lifeThread.setContextClassLoader(XletHandler$CreateContextAction.getClassLoader(action));
			lifeThread.start();

			Log.trace("After xlet life cycle thread start");

			XletHandler$CreateContextAction.setRunningContext(action, new InternalRunningContext(
					XletHandler$CreateContextAction.getClassLoader(action),
					xletContext,
					XletHandler$CreateContextAction.getThreadGroup(action),
					XletHandler$CreateContextAction.getApplication(action).getApplicationIdentifier(),
					XletHandler$CreateContextAction.getApplication(action).getInitialClassByte().trim(),
					XletHandler$CreateContextAction.getProxyPtr(action),
					lifeThread,
					XletHandler$CreateContextAction.getApplication(action).isEmbedded() )
			);

			// Reads the running context back from the action, so it must follow setRunningContext.
			XletHandler.setUpContextFor(XletHandler$CreateContextAction.getHandler(action), XletHandler$CreateContextAction.getThreadGroup(action), XletHandler$CreateContextAction.getClassLoader(action), XletHandler$CreateContextAction.getRunningContext(action));

			// Wakes the action waiting in XletHandler$CreateContextAction.run once the context is complete.
			XletHandler$CreateContextAction.getHandler(action).lock.notifyAll();
		}
	}

}
