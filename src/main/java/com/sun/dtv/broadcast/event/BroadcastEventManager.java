/*
 * Keeps a locator and lazily creates a single StreamEventListenerAdapter for itself; listeners are
 * added to and removed from that adapter under the manager's lock.
 */
package com.sun.dtv.broadcast.event;

import com.sun.dtv.broadcast.BroadcastException;
import com.pelbetia.astro.collector.CollectorAdapter;
import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.pelbetia.io.StreamEventListenerAdapter;

import javax.tv.locator.Locator;

import sun.awt.AppContext;

/**
 * Delivers the broadcast events sent for one locator to its listeners.
 */
public class BroadcastEventManager
{
	private Locator locator;

	private StreamEventListenerAdapter adapter;

	public BroadcastEventManager(Locator locator)
	{
		this.locator = locator;
	}

	public Locator getLocator()
	{
		return locator;
	}

	public synchronized void addListener(BroadcastEventListener listener) throws BroadcastException
	{
		if (adapter == null)
		{
			// Made once, on the first addListener; later calls reuse it.
			adapter = new StreamEventListenerAdapter(this);
			// the Xlet's teardown removes the listeners and the filter
			ResourceCollectionStack stack = (ResourceCollectionStack) AppContext.getAppContext().get(
					"com.pelbetia.astro.collector.ResourceCollectionStack");
			// Without the stack in the current AppContext, the adapter is still used but no
			// collector is pushed for it.
			if (stack != null)
			{
				stack.pushCollector(new CollectorAdapter(adapter));
			}
		}
		adapter.addListener(listener);
	}

	public synchronized void removeListener(BroadcastEventListener listener)
	{
		// Before any addListener there is no adapter, so removal does nothing.
		if (adapter != null)
		{
			adapter.removeListener(listener);
		}
	}
}
