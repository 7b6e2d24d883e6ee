/*
 * Bridges one BroadcastEventManager's locator to its BroadcastEventListeners. The first listener
 * added registers this adapter with the StreamEventListenerManagerWrapper singleton under the
 * locator's external form. Removing the last listener unregisters it and stops service selection
 * for that locator. notifyStreamEvent copies an event's raw data, wraps it in a
 * BroadcastReceivedEventAdapter and hands it to each listener on its own thread. collect removes
 * all listeners and drops both references.
 */
package com.pelbetia.io;

import com.sun.dtv.broadcast.BroadcastException;
import com.sun.dtv.broadcast.event.BroadcastEventListener;
import com.sun.dtv.broadcast.event.BroadcastEventManager;
import com.pelbetia.astro.Buffer;
import com.pelbetia.astro.BufferPtr;
import com.pelbetia.astro.CStreamEvent;
import com.pelbetia.astro.collector.Collectable;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.util.Vector;

public class StreamEventListenerAdapter implements Collectable
{       
	private BroadcastEventManager broadcastEventManager;
	/**
	 * addListener refuses duplicates, and a size change between 0 and 1 triggers registration or
	 * unregistration.
	 */
	private Vector broadcastEventListeners = new Vector(1);
	
	public StreamEventListenerAdapter(BroadcastEventManager broadcastEventManager)
	{
		this.broadcastEventManager = broadcastEventManager;
	}
	
	public void addListener(BroadcastEventListener l) throws BroadcastException
	{
		if (!broadcastEventListeners.contains(l))
		{
			broadcastEventListeners.addElement(l);
			if (broadcastEventListeners.size() == 1)
			{
				StreamEventListenerManagerWrapper.getInstance().addStreamEventListenerAdapter(this);
			}
		}
		else
		{
			Log.trace("listener already added");
		}
	}
	
	public void removeListener(BroadcastEventListener l)
	{
		if (broadcastEventListeners.contains(l))
		{
			broadcastEventListeners.remove(l);
			if (broadcastEventListeners.size() == 0)
			{
				StreamEventListenerManagerWrapper.getInstance().removeStreamEventListenerAdapter(this);
				ServiceSelectionHelper.getInstance().stop(broadcastEventManager.getLocator().toExternalForm());
			}
		}
	}
	
	/**
	 * The wrapper uses this as its filter key, so it must give the same string at add and at
	 * remove.
	 */
	public String getFilter()
	{
		return broadcastEventManager.getLocator().toExternalForm();
	}

	public void notifyStreamEvent(CStreamEvent ev)
	{
		BufferPtr buffer = Buffer.createBuffer(ev.getRawDataLength());
		ev.loadData(buffer);
		
		BroadcastReceivedEventAdapter broadcastReceivedEventAdapter = 
				new BroadcastReceivedEventAdapter(broadcastEventManager,0,ev.getEventId(),ev.getEventNPT(),buffer.getAsByteArray());
		// Listeners are notified from last to first. Each gets its own thread, and this caller
		// waits up to 1000 ms for it before starting the next.
		int i = broadcastEventListeners.size();
		while (--i >= 0)
		{
			(new StreamEventNotificationThread(this,broadcastEventManager.getClass().getClassLoader(),(BroadcastEventListener)broadcastEventListeners.get(i),broadcastReceivedEventAdapter)).startSynchrous(1000);
		}
	}
	
	public void collect()
	{
		// Removes from the end so that index shifts do not skip entries. The last removal
		// unregisters the adapter and stops the service.
		for(int i = broadcastEventListeners.size() - 1 ; i >= 0 ; i--)
		{
			removeListener((BroadcastEventListener)broadcastEventListeners.get(i));
		}
		broadcastEventListeners.clear();
		// With both fields null the adapter cannot be used after collect.
		broadcastEventListeners = null;
		broadcastEventManager = null;
		
	}

}
