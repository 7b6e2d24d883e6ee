/*
 * Thread in a chosen group that only runs a given Runnable, with its context class loader taken
 * from the group object's own class.
 */
package com.pelbetia.astro.xlet;

public class XletHandler$OutThread extends Thread 
{
	
	Runnable target;

	private final XletHandler handler;

	XletHandler$OutThread(XletHandler handler, String name, ThreadGroup group, Runnable runnable)
	{
		super(group, name);
		this.handler = handler;
		target = runnable;
		setContextClassLoader(group.getClass().getClassLoader());
	}

	public void run()
	{
		target.run();
	}

}
