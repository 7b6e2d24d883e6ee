/*
 * Builds a running context for an xlet under AccessController.doPrivileged. run starts a creation
 * thread in the given thread group, with the xlet class loader as its context loader. It then
 * blocks on the handler's lock until a context is stored or that thread dies. The static accessors
 * expose the action's fields to other classes, and setRunningContext is the write side that ends
 * the wait.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.ApplicationPtr;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.fendavel.util.Log;

import java.security.PrivilegedAction;

final class XletHandler$CreateContextAction implements PrivilegedAction
{

	/**
	 * Volatile, so a context stored through setRunningContext from another thread is seen by the
	 * polling loop in run.
	 */
	private volatile InternalRunningContext runningContext;
	private final ThreadGroup threadGroup;
    
    private final ApplicationPtr application;
    
    private final String[] args;
    
    private final XletClassLoader classLoader;
    
    private final JavaContextProxyPtr proxyPtr;
    
    private final XletHandler handler;
    
    
	XletHandler$CreateContextAction(XletHandler handler, ThreadGroup threadGroup, ApplicationPtr application, String[] args, XletClassLoader classLoader, JavaContextProxyPtr proxyPtr)
	{
		this.handler = handler;
		this.threadGroup = threadGroup;
		this.application = application;
		this.args = args;
		this.classLoader = classLoader;
		this.proxyPtr = proxyPtr;	
	}

	public Object run() 
	{
		Log.trace("Context runner thread created: before create privileged thread");
		Thread runner = new XletHandler$XletCreationThread(this, this.threadGroup, "Xlet creation thread");
		

		Log.trace("Setting class loader");
		
		// Set before start, so code in the runner that asks for its context class loader gets the
		// xlet loader.
		runner.setContextClassLoader(this.classLoader);

		Log.trace("Sync context before start thread");

		synchronized(handler.lock) 
		{
			runner.start();

			try 
			{
				// The timed 100 ms wait re-checks both conditions even if nothing calls notify on
				// the lock. If the runner exits without storing a context, the loop ends and run
				// returns null.
				while (runningContext == null && runner.isAlive())
				{
					handler.lock.wait(100);
				}
			} 
			catch (InterruptedException ex) 
			{
				Log.warning("Xlet initilization interrupted!!!" + ex.getMessage());
			}
		}
		// May be null if the wait was interrupted, or the runner ended, before the context was set.
		return runningContext;
	
	}
	
	static XletHandler getHandler(XletHandler$CreateContextAction action)
	{
		return action.handler;
	}
	static ApplicationPtr getApplication(XletHandler$CreateContextAction action)
	{
		return action.application;
	}
	static String[] getArgs(XletHandler$CreateContextAction action)
	{
		return action.args;
	}
	
	static ThreadGroup getThreadGroup(XletHandler$CreateContextAction action)
	{
		return action.threadGroup;
	}
	static XletClassLoader getClassLoader(XletHandler$CreateContextAction action)
	{
		return action.classLoader;
	}
	
	static InternalRunningContext setRunningContext(XletHandler$CreateContextAction action, InternalRunningContext runningContext)
	{
		return action.runningContext = runningContext;
	}
	
	static JavaContextProxyPtr getProxyPtr(XletHandler$CreateContextAction action)
	{
		return action.proxyPtr;
	}
	static InternalRunningContext getRunningContext(XletHandler$CreateContextAction action)
	{
		return action.runningContext;
	}
	
}
