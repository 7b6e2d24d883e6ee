/*
 * Runs one event-dispatch thread per AppContext, found under a fixed key and started in its
 * constructor. Producers register EventQueue2 objects, each of which holds pending events,
 * listeners and an EventFirer. The run loop waits on this thread object until some queue has
 * pending events. It then visits the queues from last to first, drains each queue's events, copies
 * its listeners, and fires every event to every listener in turn. Anything that adds events must
 * notify this object to wake the loop. The lock order is this object first, then the queues
 * Vector.
 */
package com.fendavel.util;

import java.util.Vector;

import sun.awt.AppContext;

public class GenericEventThread extends Thread{

    public Vector queues = new Vector();
    private boolean running = true;

    public static GenericEventThread getInstance()
    {
        // An instance is created when the current AppContext has none. A context whose string form
        // contains "system" logs the creation stack as an error first.
        GenericEventThread eventTimerThread = (GenericEventThread)AppContext.getAppContext().get("com.pelbetia.astro.util.GenericEventThread");
        if (eventTimerThread == null)
        {
            if(AppContext.getAppContext().toString().indexOf("system") >= 0)
                Log.error(Log.getStack());
            AppContext.getAppContext().put("com.pelbetia.astro.util.GenericEventThread", eventTimerThread = new GenericEventThread());
        }

        return eventTimerThread;
    }

    private GenericEventThread()
    {
        super("Astro-EventQueue");
        start();
    }

    public synchronized void destroy()
    {
        // Clearing running and calling notifyAll wakes the waiting run loop, which sees running
        // false and exits.
        running = false;
        synchronized(queues)
        {
            queues.clear();
            queues = null;
        }
        notifyAll();
    }

    public void run()
    {
        do
        {
            if(!running || isInterrupted())
                break;
            Vector currentQueues;
            synchronized(this)
            {
                // The condition is checked again after each wakeup. Any exception from wait,
                // including an interrupt, stops the thread.
                for(; running && !hasPendingEvents() && !isInterrupted();)
                    try
                    {
                        wait();
                    }
                    catch(Exception e)
                    {
                        running = false;
                    }

                if(!running || isInterrupted())
                    break;
                currentQueues = queues;
            }
            synchronized(currentQueues)
            {
                // Queues are visited from the highest index down.
                int i = currentQueues.size();
                while(--i >= 0 && !isInterrupted())
                {
                    EventQueue2 eventQueue = (EventQueue2)queues.elementAt(i);
                    Vector listeners;
                    Vector events = new Vector();
                    if(eventQueue.getPendingEvents().size() == 0)
                        continue;
                    listeners = eventQueue.getPendingEvents();
                    synchronized (listeners) {
                        int j = listeners.size();
                        // Each pass removes the head, so pending [a,b,c] becomes local [a,b,c] in
                        // arrival order and leaves the queue empty. The lock keeps producers from
                        // adding events while the queue is drained.
                        while (--j >= 0) {
                            events.add(listeners.remove(0));
                        }
                    }

                    Vector listenerList = new Vector();
                    // Events were already drained, so a queue with no listeners loses them.
                    if (eventQueue.getListeners().size() == 0)
                        continue;
                    listeners = eventQueue.getListeners();
                    synchronized (listeners) {
                        int j = listeners.size();
                        while (--j >= 0) {
                            // Listeners are copied in reverse, and the firing loop reverses them
                            // again. For [L0,L1,L2], the copy is [L2,L1,L0] and k runs 2,1,0, so
                            // listeners fire in registration order.
                            listenerList.add(listeners.elementAt(j));
                        }
                    }
                    EventFirer dispatcher = eventQueue.getDispatcher();
                    // Each event reaches all listeners before the next event goes out. An
                    // interrupt stops the loop, and any events still in the local copy are
                    // dropped.
                    for(int j = events.size(); --j >= 0 && !isInterrupted();)
                    {
                        Object event = events.remove(0);
                        for(int k = listenerList.size(); --k >= 0 && !isInterrupted();)
                            dispatcher.fireEvent(listenerList.get(k), event);

                    }

                }
            }
        } while(true);
    }

    private boolean hasPendingEvents()
    {
        // Callers in run already hold this object's lock, so taking the queues lock here keeps the
        // this-then-queues order.
        synchronized(queues)
        {
            for(int i = 0; i < queues.size(); i++)
                if(((EventQueue2)queues.get(i)).hasPendingEvents())
                    return true;

            return false;
        }
    }

    public int hasQueues()
    {
        synchronized(queues)
        {
            // Returns the number of registered queues, not a boolean.
            return queues.size();
        }
    }

    public void registerQueue(EventQueue2 eventQueue)
    {
        synchronized(queues)
        {
            // Registering the same queue again does nothing.
            if(!queues.contains(eventQueue))
                queues.add(eventQueue);
        }
    }

    public void unregisterQueue(EventQueue2 eventQueue)
    {
        synchronized(queues)
        {
            queues.remove(eventQueue);
        }
    }
}
