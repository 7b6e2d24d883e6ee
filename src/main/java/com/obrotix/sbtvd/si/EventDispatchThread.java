/*
 * A worker thread that drains an EventBus queue and delivers each SIEventPair to its listener
 * according to the pair's kind. The queue list is the monitor: the thread waits on it and dequeues
 * while holding it. The listener is called only after the lock is released, so listener code never
 * runs under it. The outer loop repeats while this thread's running flag is set; shutdown clears
 * that flag and wakes the monitor.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIMonitoringEvent;
import br.org.sbtvd.si.SIMonitoringListener;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;

class EventDispatchThread
    extends Thread
{
    private boolean running;
    private final EventBus queue;

    public EventDispatchThread(EventBus queue) {
        this.queue = queue;
        running = false;
    }

    public void shutdown() {
        if (running) {
            running = false;
            synchronized(queue.queue) {
                queue.queue.notifyAll();
            }
        }
    }

    public void run() {
        running = true;

        while (running) {

            SIEventPair pair = null;
            synchronized(queue.queue) {
                // Waiting goes on only while the bus itself is running. An interrupt is logged and
                // the wait resumes.
                while (queue.running && queue.queue.isEmpty()) {
                    try {
                        queue.queue.wait();
                    } catch (InterruptedException e) {
                        Log.trace(e);
                    }
                }
                if (queue.running) {
                    pair = queue.dequeue();
                }
            }

            // The entry is dequeued while holding the lock and dispatched after releasing
            // the lock.
            if (pair != null) {

                // kind 1 is a monitoring event, kind 0 a retrieval event
                if (pair.kind == 1) {
                    ((SIMonitoringListener) pair.target).postMonitoringEvent((SIMonitoringEvent) pair.payload);
                } else if (pair.kind == 0) {
                    ((SIRetrievalListener) pair.target).postRetrievalEvent((SIRetrievalEvent) pair.payload);
                } else {
                    // Pairs of any kind other than 0 or 1 are logged and dropped.
                    Log.warning("Unknown event won't be notified.");
                }
            }
        }

    }
}
