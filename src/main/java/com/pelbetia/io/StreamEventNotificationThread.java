/*
 * Delivers one broadcast event to one listener on its own thread while the starting thread waits a
 * bounded time. run calls the listener, logs anything it throws, then notifies the lock.
 */
package com.pelbetia.io;

import com.sun.dtv.broadcast.event.BroadcastEventListener;
import com.sun.dtv.broadcast.event.BroadcastReceivedEvent;
import com.fendavel.util.Log;

class StreamEventNotificationThread extends Thread
{
	private final StreamEventListenerAdapter adapter;
	private BroadcastEventListener listener;
	private BroadcastReceivedEvent broadcastReceivedEvent;
	private Object lock;
	
	StreamEventNotificationThread(StreamEventListenerAdapter adapter, ClassLoader contextClassLoader,BroadcastEventListener listener,BroadcastReceivedEvent broadcastReceivedEvent)
	{
		super("StreamEventNotificationThread l == " + listener);
		this.adapter = adapter;
		lock = new Object();
		setContextClassLoader(contextClassLoader);
		this.listener = listener;
		this.broadcastReceivedEvent = broadcastReceivedEvent;
	}
	
	public void run()
	{
		try
		{
			listener.received(broadcastReceivedEvent);
		}
		catch(Throwable t)
		{
			Log.traceRed("This thread was severely killed: "+t.getMessage());
		}
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}
	
	public void startSynchrous(long timeout)
	{
		synchronized (lock)
		{
			// Starting while holding the lock means run's notifyAll cannot happen before wait
			// releases it, so the wake-up is not missed.
			start();
			try
			{
				lock.wait(timeout);
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
