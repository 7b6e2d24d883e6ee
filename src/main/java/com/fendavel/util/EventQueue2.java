package com.fendavel.util;

import com.pelbetia.astro.collector.Destroyable;

import java.util.Vector;

// TODO: Should implement an eventDropped and an eventTimeout mechanisms.

/**
 * Queues events and dispatches them to the registered listeners through the shared event thread.
 */
public class EventQueue2 implements Destroyable
{
	/**
	 * Give up waiting for a pending event after this amount of time
	 */
	private static final long timeoutMillis = 5000; // 5 seconds

	/**
	 * This is the object which will be called to really dispatch the Event.
	 */
	EventFirer dispatcher;

	/**
	 * All pending events awaiting processing
	 */
	private Vector pendingEvents = new Vector();

	/**
	 * The EventListener I'll be dispatching the events to.
	 */
	private Vector listeners = new Vector();
	
	/**
	 *  The EventThread (shared among all queues)
	 */
	private GenericEventThread eventThread = null;
	
	/**
	 * Create an EventQueue where Events will be dispatched to the EventListeners registered in the Vector.
	 */
	public EventQueue2( EventFirer _dispatcher )
	{
		Log.trace("Creating...");
		dispatcher = _dispatcher;
		
		// Every queue registers with the one shared event thread; destroy undoes this
		// registration.
		eventThread = GenericEventThread.getInstance();
		eventThread.registerQueue( this );
	}

	
	/**
	 * Read access to the dispatcher.
	 * TODO: sync this method
	 */
	public EventFirer getDispatcher()
	{
		return this.dispatcher;
	}
	
	
	/**
	 * Read access to the listeners.
	 * TODO: sync this method
	 */
	public Vector getListeners()
	{
		// Returns the live Vector, not a copy, so a caller's changes affect the next dispatch.
		return this.listeners;
	}
	
	/**
	 * Read access to the pending events.
	 * TODO: sync this method
	 */
	public Vector getPendingEvents()
	{
		return this.pendingEvents;
	}
	
	
	/**
	 * clear all registered listeners on this dispatcher
	 * TODO: sync this method
	 */
	public void clearListeners()
	{
		this.listeners.clear();
	}
	
	/**
	 * Add a new listener to this dispatcher
	 * TODO: sync this method
	 */
	public void addListener( Object listener )
	{
		Log.trace("Adding listener...");
		// Duplicate adds are ignored, so each listener receives an event once per dispatch.
		if (!listeners.contains( listener ))
			listeners.add( listener );
	}
	
	/**
	 * Remove a listener to this dispatcher
	 * TODO: sync this method
	 */
	public void removeListener( Object listener )
	{
		Log.trace("Removing listener...");
		if (listeners.contains( listener ))
			listeners.remove( listener );
	}
	
		
	/**
	 * Put in the queue any event coming from a Java event listener component
	 * and wake up the event thread.
	 */
	public void enqueue( Object event )
	{
	
		// A null event throws here, before anything is queued.
		Log.trace("Adding Event on GenericEventQueue: " + event.getClass().getName());
		
		// Guarantee that the EventThread won't be accessing it conjunctly with me.
		if (pendingEvents != null)
		{	
			synchronized (pendingEvents)
			{
				pendingEvents.add( event );
			}
		}
		
		// notify must hold the monitor of the event thread object, or it throws
		// IllegalMonitorStateException.
		GenericEventThread localThread = eventThread;
		if (localThread != null)
			synchronized(localThread)
			{
				localThread.notify();
			}
	}
	
		
	public boolean hasPendingEvents()
	{
		boolean ret = false;
		
		if (pendingEvents!=null)
			synchronized (pendingEvents)
			{
				ret = ((pendingEvents != null) && (pendingEvents.size() > 0));
			}
		
		return ret;
	}
	
	
	/**
	 * Clean up resource references
	 */
	
	public void destroy()
	{
		// Unregistered first: the event thread, which dispatches holding its queue list, then no
		// longer reads the vectors dropped below.
		if (eventThread !=null)
			eventThread.unregisterQueue( this );

		// Cleared under its own lock, so an enqueue already in progress finishes before the vector
		// is dropped.
		if (pendingEvents!=null)
			synchronized (pendingEvents)
			{
				pendingEvents.clear();
				pendingEvents=null;
			}
		
		if (listeners!=null)
		{
			listeners.clear();
			listeners=null;
		}

		dispatcher = null;
		eventThread = null;
	}
	
	/**
	 * Ensure any pending events are fired before the queue is destroyed
	 * and the object discarded.  Yield the thread until no events remain
	 */
	public void drainAndDestroy()
	{
		// Go until there's nothing more to dispatch or
		// we've gone for a longer interval than this...
		long timeoutTime = System.currentTimeMillis() + timeoutMillis;
		
		// Polls every 100 ms for at most 5 seconds. Events still pending after that are discarded
		// by destroy.
		while ((System.currentTimeMillis() < timeoutTime) && (hasPendingEvents()))
		{
			try
			{
				// Give the vector some time to empty...
				Thread.sleep(100);
			}
			catch (Exception ex)
			{
				//If an exception is thrown, just continue and destroy ...
			}
		}

		destroy();
	}
	
	/**
	 * Fire the given event to every registered listener
	 */
	public void dispatch(Object event)
	{
		EventFirer localDispatcher = getDispatcher() ;
		Vector localListeners = listeners ;
				

		// Listeners are called from the last registered to the first
		for (int index = localListeners.size()-1; index >= 0 ; --index)
		{
			// The dispatcher decides how the event reaches each listener. The queue never calls
			// listener methods itself.
			localDispatcher.fireEvent(localListeners.get(index), event );
		}
	}
}
