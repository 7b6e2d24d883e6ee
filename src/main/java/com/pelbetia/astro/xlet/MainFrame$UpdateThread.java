/*
 * Paints one xlet component on a thread in the thread group of the running context found by loader
 * name, with the component's class loader as context loader, then wakes any waiters on the owner
 * frame's lock.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

import java.awt.Component;
import java.awt.Graphics;

/**
 * Extends <code>Thread</code> to implements the main Update Thread.
 */
class MainFrame$UpdateThread extends Thread
{
	private final MainFrame owner;
	private Component component;
	private Graphics graphics;

	public MainFrame$UpdateThread(MainFrame owner, Component component, Graphics g, String loaderName)
	{
		super(XletHandler.createInstance().getInternalRunningContext(loaderName).threadGroup, "UpdateThread_" + component.getName());
		this.owner = owner;
		setContextClassLoader(component.getClass().getClassLoader());
		this.component = component;
		graphics = g;
	}

	public void run()
	{
		try
		{
			component.update(graphics);
		}
		catch (Exception e)
		{
			Log.error(e, "Error while updating Xlet.");
		}
		// Reached even after a failed update, so the frame's timed wait ends early.
		synchronized (MainFrame.getLock(owner))
		{
			MainFrame.getLock(owner).notifyAll();
		}
	}
}
