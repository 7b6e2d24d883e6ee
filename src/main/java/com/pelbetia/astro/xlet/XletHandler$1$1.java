package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

/**
 * Builds the running context on a thread of the xlet's group while holding handler.lock, so the
 * waiting action cannot resume until setup is done.
 */
final class XletHandler$1$1 extends Thread 
{

	private final XletHandler$1 action;

	XletHandler$1$1(XletHandler$1 action, ThreadGroup group, String name) {
		super(group, name);
		this.action = action;
	}

	public void run()
	{
		Log.trace("Context runner thread created: before sync");
		synchronized(XletHandler$1.getHandler(action).lock) {
			Log.trace("Context runner thread created.");
			XletContextImpl xletContext = new XletContextImpl(
					XletHandler$1.getApplication(action).getApplicationIdentifier(), XletHandler$1.getArgs(action), XletHandler$1.getHandler(action) );

			Log.trace("Before xlet life cycle thread creation");

			XletLifeThread lifeThread = new XletLifeThread(XletHandler$1.getThreadGroup(action));
			// The life thread loads classes through the xlet's class loader.
			lifeThread.setContextClassLoader(XletHandler$1.getClassLoader(action));
			lifeThread.start();

			Log.trace("After xlet life cycle thread start");

			XletHandler$1.setRunningContext(action, new InternalRunningContext(
					XletHandler$1.getClassLoader(action),
					xletContext,
					XletHandler$1.getThreadGroup(action),
					XletHandler$1.getApplication(action).getApplicationIdentifier(),
					XletHandler$1.getApplication(action).getInitialClassByte().trim(),
					XletHandler$1.getProxyPtr(action),
					lifeThread,
					XletHandler$1.getApplication(action).isEmbedded() )
			);

			XletHandler.setUpContextFor(XletHandler$1.getHandler(action), XletHandler$1.getThreadGroup(action), XletHandler$1.getClassLoader(action), XletHandler$1.getRunningContext(action));

			// Wakes the action waiting in XletHandler$1.run once the context is complete.
			XletHandler$1.getHandler(action).lock.notifyAll();
		}
	}

}
