/*
 * Hands retrieval and monitoring events to their listeners on background threads. enqueue accepts
 * only matching listener and event kinds and appends the pair to a shared Vector queue, waking any
 * thread waiting on it. The constructor starts a controller thread. runWorkers starts the worker
 * threads, blocks until stop clears running, then shuts down and joins each worker.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIMonitoringEvent;
import br.org.sbtvd.si.SIMonitoringListener;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;

import java.util.Vector;

public class EventBus {

    protected boolean running = true;
    protected Vector queue = new Vector();

    private int threadCount = 0;
    private EventDispatchThread[] workers;

    public EventBus(int threadCount) {
        // A count of zero or below still yields one worker.
        this.threadCount = Math.max(1, threadCount);
        this.workers = new EventDispatchThread[this.threadCount];
        new Thread(new EventDispatchTask(this), "SBTVD EventBus Thread").start();
    }

    /**
     * Both monitors are notified: this one wakes runWorkers, and the queue one wakes threads
     * waiting on the queue.
     */
    public synchronized void stop() {
        running = false;
        notifyAll();
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public synchronized boolean enqueue(Object listener, Object event) {
        // aceita somente monitoring listener com monitoring event ou retrieval listener com retrieval event
        if ( (listener == null || event == null)
            || !((listener instanceof SIMonitoringListener) && (event instanceof SIMonitoringEvent)
                || (listener instanceof SIRetrievalListener) && (event instanceof SIRetrievalEvent))
        ) {
            Log.warning("EV : Cannot enqueue; invalid arguments");
            return false;
        }

        synchronized (queue) {
	    queue.add(new SIEventPair(listener, event));
	    queue.notifyAll();
	}
	return true;
    }

    /**
     * The caller must first see a non-empty queue. On an empty Vector, get(0) throws
     * ArrayIndexOutOfBoundsException.
     */
    public SIEventPair dequeue() {
	SIEventPair eventPair = null;

	synchronized (queue) {
	    eventPair = (SIEventPair)queue.get(0);
	    queue.remove(0);
	}
	return eventPair;
    }

    private void runWorkers() {
	for (int i = 0; i < workers.length; i++) {
	    workers[i] = new EventDispatchThread(this);
	    workers[i].start();
	}
	synchronized (this) {
	    // The loop guards against wakeups that arrive while running is still true.
	    while (running) {
		try {
		    wait();
		} catch(Exception e) {
		    Log.trace(e);
		}
	    }
	}
	// Every worker is told to shut down before any is joined, so the workers can wind down in
	// parallel.
	for (int i = 0; i < workers.length; i++) {
	    workers[i].shutdown();
	}

	for (int i = 0; i < workers.length; i++) {
	    try {
		if (workers[i].isAlive())
		    workers[i].join();
	    } catch (Exception e) {
		Log.trace(e);
	    }
	}
    }

    static void execute(EventBus eventBus) {
	eventBus.runWorkers();
    }    
}
