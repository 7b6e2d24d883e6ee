/*
 * Test Xlet that records what the host hands it and what reaches it. initXlet keeps its context,
 * arguments, root container, ids and thread group, pushes a collector for itself on the
 * application context's resource stack, then registers itself in probes under args[0], where tests
 * fetch it.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.collector.Destroyable;
import com.pelbetia.astro.collector.DestroyableCollector;
import com.pelbetia.astro.collector.ResourceCollectionStack;

import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.tv.graphics.TVContainer;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import sun.awt.AppContext;

/**
 * Test Xlet: records what it is given and what reaches it; args[0] names it.
 */
public class ProbeXlet implements Xlet, Destroyable, AWTEventListener
{
	/**
	 * Shared by every probe; a second Xlet started with the same args[0] replaces the first.
	 */
	static final Hashtable probes = new Hashtable();

	XletContext context;
	String[] args;
	Container container;
	Object appId, orgId;
	ThreadGroup group;
	/**
	 * Volatile since Xlet threads set these while test threads poll them.
	 */
	volatile boolean destroyed, collected;
	final Vector keys = new Vector();
	public String field;

	public void initXlet(XletContext ctx)
	{
		context = ctx;
		group = Thread.currentThread().getThreadGroup();
		args = (String[]) ctx.getXletProperty("javax.tv.xlet.args");
		container = TVContainer.getRootContainer(ctx);
		appId = ctx.getXletProperty("com.sun.dtv.appid");
		orgId = ctx.getXletProperty("com.sun.dtv.orgid");
		((ResourceCollectionStack) AppContext.getAppContext().get(ResourceCollectionStack.class.getName()))
				.pushCollector(new DestroyableCollector(this));
		probes.put(args[0], this);
	}

	public void startXlet()
	{
	}

	public void pauseXlet()
	{
	}

	public void destroyXlet(boolean unconditional)
	{
		destroyed = true;
	}

	public void destroy()
	{
		collected = true;
	}

	public void eventDispatched(AWTEvent e)
	{
		keys.add(new Integer(((KeyEvent) e).getKeyCode()));
	}

	public String echo(String s)
	{
		return "echo:" + s;
	}

	/** Runs r on a thread of this Xlet, as the Xlet's own code runs. */
	void inXlet(Runnable r) throws InterruptedException
	{
		// The thread joins the group kept in initXlet, and join blocks until r ends, so its
		// effects are visible on return.
		Thread t = new Thread(group, r);
		t.start();
		t.join();
	}
}
