/*
 * Routes key events to per-application managers, each running its own thread with a private queue.
 * Events enter through eventDispatched: a key code reserved by one manager goes only to that
 * manager's queue, otherwise every listed manager gets a copy. Each manager thread drains its
 * queue, handing a reserved key that has a listener to that one listener on key press, and any
 * other key to all listeners registered for that code and then to the focused component if it lies
 * inside the manager's container. Registration calls act on the manager stored in the calling
 * thread's AppContext and attach or detach remote-control keys through the event injector, except
 * for a fixed set of system keys.
 */
package com.pelbetia.astro.xlet;

import com.sun.dtv.ui.event.UserInputEvent;
import com.pelbetia.astro.JavaEventInjectorPtr;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import sun.awt.AppContext;

/**
 * This class manages key events for a single Xlet application. Each running
 * Xlet has its own EventManager with its own queue of pending events.
 */
public class EventManager extends Thread {

    // List of all managers
    private static final ArrayList allManagers = new ArrayList();
    /**
     * Maps a key code to the one manager that holds it; a later reservation of the same code
     * replaces the earlier holder, and lookups use Integer keys built from KeyEvent.getKeyCode().
     */
    private static final Map reservedKeys = Collections
            .synchronizedMap(new HashMap());
    /**
     * Key codes that are kept in listener tables but are never attached to or detached from the
     * remote control.
     */
    private static Set systemKeyCodes = new HashSet();

    static {
        systemKeyCodes.add(new Integer(KeyEvent.VK_P));
        systemKeyCodes.add(new Integer(KeyEvent.VK_Q));
        systemKeyCodes.add(new Integer(KeyEvent.VK_ESCAPE));

        // VK_PAGE_UP ... VK_LEFT
        for (int i = KeyEvent.VK_PAGE_UP; i <= KeyEvent.VK_LEFT; i++) {
            systemKeyCodes.add(new Integer(i));
        }

        // VK_LEFT ... VK_DOWN
        for (int i = KeyEvent.VK_LEFT; i <= KeyEvent.VK_DOWN; i++) {
            systemKeyCodes.add(new Integer(i));
        }
    }

    /**
     * This EventManager's queue of pending events.
     */
    private Vector pendingEvents = new Vector();
    /**
     * Cleared by shutdown; the run loop checks it after every wait, and each wait times out after
     * one second, so the thread notices it even without a notify.
     */
    private boolean running = true;
    private Container container;

    /**
     * Key code to the set of listeners for this manager; unregistering removes a key once its set
     * becomes empty.
     */
    private final Hashtable listenersByKey = new Hashtable();

    /**
     * Called when new event is received. Dispach it to all appropriate
     * EventManager's queues.
     *
     * @param evt
     */
    public static void eventDispatched(KeyEvent evt) {

        // The reservation lookup comes before any copy is made, so a reserved key never reaches
        // managers other than the holder.
        EventManager reservingManager = getReservingManager(evt);

        if (reservingManager != null) {
            reservingManager.enqueueEvent(evt); // only reserving manager
        } else {
            // send it to all managers
            synchronized (allManagers) {
                // Holding the list lock keeps constructors, shutdown and release from changing the
                // list mid-loop; each enqueue only appends to a queue, so the lock is held
                // briefly.
                for (Iterator iterator = allManagers.iterator(); iterator.hasNext();) {
                    EventManager em = (EventManager) iterator.next();
                    em.enqueueEvent(evt);
                }
            }
        }
    }

    /**
     * Registers a listener for one key code on the calling thread's manager, then attaches that
     * code to the remote control unless it is a system key. The calling thread's AppContext must
     * hold a manager, otherwise currentManager returns null and the table access throws.
     */
    public static void registerEventListener(AWTEventListener listener,
                                             int keyCode) {

        if (keyCode == 240) {
            // Key code 240 stands for all digit keys, which are registered one by one.
            for (int i = KeyEvent.VK_0; i <= KeyEvent.VK_9; i++)
                registerEventListener(listener, i);
            return;
        }
        Integer key = new Integer(keyCode);
        EventManager currentManager = currentManager();

        // When this manager holds the reservation, the key's set is replaced by one holding only
        // this listener, so findListener later returns exactly this listener; earlier listeners
        // for the key are dropped.
        if (isReserved(key) && currentManager.equals(reservedKeys.get(key))) {
            Set s = new HashSet();
            s.add(listener);
            currentManager.listenersByKey.put(key, s);
        } else {

            // Otherwise the listener joins the key's set, which is created on first use; because
            // it is a set, registering the same listener twice changes nothing.
            synchronized (currentManager.listenersByKey) {
                Set s = (Set) currentManager.listenersByKey.get(key);

                if (s == null) {
                    s = new HashSet();
                    currentManager.listenersByKey.put(key, s);
                }

                s.add(listener);
            }
        }

        JavaEventInjectorPtr jeiPtr = JavaEventInjectorHelper.getInstance();

        if (isSystemKey(key)) {
            // System keys are not attached to the RC.
            return;
        } else {
            jeiPtr.attachRCKeys(keyCode);
        }
    }

    private static boolean isSystemKey(Integer key) {
        return systemKeyCodes.contains(key);
    }

    /**
     * Removes the listener from every key it is registered for in the calling thread's manager.
     * Keys are gathered first and removed in a second pass so the entry-set iterator is not
     * disturbed. When a key loses its last listener, the key leaves the table and, unless it is a
     * system key, is detached from the remote control.
     */
    public static void unregisterEventListener(AWTEventListener listener) {

        EventManager currentManager = currentManager();
        synchronized (currentManager.listenersByKey) {
            Vector toRemove = new Vector();

            for (Iterator i = currentManager.listenersByKey.entrySet()
                    .iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();

                if (((Set) entry.getValue()).contains(listener)) {
                    toRemove.add(entry.getKey());
                }
            }

            for (int i = toRemove.size() - 1; i >= 0; i--) {
                Integer key = (Integer) toRemove.get(i);
                Set s = (Set) currentManager.listenersByKey.get(key);
                s.remove(listener);

                if (s.isEmpty()) {
                    currentManager.listenersByKey.remove(key);
                    if (!isSystemKey(key)) {
                        JavaEventInjectorHelper.getInstance().detachRCKeys(key);
                    }
                }
            }
        } // synchronized
    }

    /**
     * Empties the broadcast list without stopping any manager thread, so afterwards only keys a
     * manager has reserved still reach it.
     */
    public static void release() {
        synchronized (allManagers) {
            allManagers.clear();
        }
    }

    private static boolean isReserved(Integer key) {
        synchronized (reservedKeys) {
            return reservedKeys.containsKey(key);
        }
    }

    /**
     * Makes the calling thread's manager the sole receiver of this key code; the event must be a
     * KeyEvent or the cast throws.
     */
    public static void reserveEvent(UserInputEvent keyEvent) {
        KeyEvent ke = (KeyEvent) keyEvent;
        Integer key = new Integer(ke.getKeyCode());

        synchronized (reservedKeys) {
            reservedKeys.put(key, currentManager());
        }
    }

    /**
     * Frees the key code whichever manager holds it, so it is broadcast to all managers again.
     */
    public static void releaseEvent(UserInputEvent keyEvent) {
        KeyEvent ke = (KeyEvent) keyEvent;
        Integer key = new Integer(ke.getKeyCode());

        synchronized (reservedKeys) {
            reservedKeys.remove(key);
        }
    }

    private static EventManager getReservingManager(KeyEvent evt) {
        return (EventManager) reservedKeys
                .get(new Integer(evt.getKeyCode()));
    }

    /**
     * Joins the broadcast list before the container is set and the thread started, so an event
     * enqueued in that window waits in the queue until run begins.
     */
    EventManager(Container container, String stackID, String xletClassName) {
        super("EventManager_" + stackID + "_" + xletClassName);
        synchronized (allManagers) {
            allManagers.add(this);
        }
        this.container = container;
        start();
    }

    /**
     * Waits under the queue lock for work, then takes one event at a time. Consumed events are
     * skipped. A reserved key with a listener goes only to that listener and only for KEY_PRESSED,
     * so its releases and typed events are dropped; any other key goes to all its listeners and
     * then to the focus owner. On exit the queue is cleared and set to null, which makes later
     * enqueueEvent calls return without queuing.
     */
    public void run() {

        while (running && !isInterrupted()) {
            synchronized (pendingEvents) {
                while (pendingEvents.isEmpty() && !isInterrupted() && running) {
                    try {
                        pendingEvents.wait(1000);
                    } catch (InterruptedException e) {
                        // wake up if not running anymore, this serves
                        // as part of the shutdown process
                        if (!running) {
                            break;
                        }
                    }
                }
            }

            if ((pendingEvents.size() > 0) && running) {

                Object event = pendingEvents.remove(0);

                if (event != null && event instanceof KeyEvent) {
                    KeyEvent keyEvent = (KeyEvent) event;
                    if (keyEvent.isConsumed()) {
                        continue;
                    }
                    AWTEventListener listener = findListener(new Integer(
                            keyEvent.getKeyCode()));
                    if (listener != null) {
                        if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                            // The source becomes this manager's container, so the listener sees
                            // the event as coming from its own UI rather than from the injector's
                            // placeholder component.
                            keyEvent.setSource(container);
                            listener.eventDispatched(keyEvent);
                        }
                    } else {
                        notifyListeners((KeyEvent) event);
                        forwardToFocusOwner((KeyEvent) event);
                    }
                }
            }
        } // while
        if (pendingEvents != null)
            pendingEvents.clear();
        pendingEvents = null;
    }

    /**
     * Reads the field once into a local, so when run ends and sets it to null the lock object is
     * never null; from then on events are discarded.
     */
    private void enqueueEvent(KeyEvent evt) {
        Vector queue = pendingEvents;
        if (queue == null) {
            return;
        }
        synchronized (queue) {
            queue.add(evt);
            queue.notifyAll();
        }
    }

    /**
     * Returns a listener only for a reserved key code that has a set in this table, taking the
     * first element of the set's array; a set created through a reservation holds exactly one
     * listener.
     */
    private AWTEventListener findListener(Integer key) {
        if (!isReserved(key)) {
            return null;
        }
        Set s = (Set) listenersByKey.get(key);
        return (s != null) ? (AWTEventListener) s.toArray()[0] : null;
    }

    /**
     * Calls every listener registered for the key in the set's iteration order, after retargeting
     * the event to this container; with no set nobody is called.
     */
    private void notifyListeners(KeyEvent evt) {
        Integer key = new Integer(evt.getKeyCode());
        evt.setSource(container);

        Set s = (Set) listenersByKey.get(key);
        if (s == null) {
            return;
        }
        for (Iterator iterator = s.iterator(); iterator.hasNext();) {
            AWTEventListener listener = (AWTEventListener) iterator.next();
            listener.eventDispatched(evt);
        }
    }

    /**
     * Posts the event on the system event queue only when the focus owner is this container or has
     * it as an ancestor; a button in a panel inside the container passes, while a component in
     * another hierarchy, or any owner once shutdown has nulled the container, is rejected.
     */
    private void forwardToFocusOwner(KeyEvent e) {
        Component focusOwner = KeyboardFocusManager
                .getCurrentKeyboardFocusManager().getFocusOwner();
        if (focusOwner == null) {
            return;
        }

        /**
         * Make sure we don't dispatch key events to an out of date UI
         * hierachy.
         */
        boolean inOurHierachy = false;
        Component c = focusOwner.getParent();
        while (c != null) {
            if (c == container) {
                inOurHierachy = true;
            }
            c = c.getParent();
        }

        if (!inOurHierachy && (focusOwner != container)) {
            return;
        }

        e.setSource(container);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }

    /**
     * @return EventManager that is for the same Xlet application as the current
     *         thread.
     */
    private static EventManager currentManager() {
        // Looks the manager up by this class's qualified name in the calling thread's AppContext,
        // so the answer depends on which application's thread calls; it is null when nothing is
        // stored there.
        return (EventManager) AppContext.getAppContext().get(
                "com.pelbetia.astro.xlet.EventManager");
    }

    /**
     * Detaches every non-system key of this manager from the remote control, empties the listener
     * table and drops every reservation this manager holds. Reservations are collected under the
     * map lock and removed afterwards, because removing from the map while iterating its entry set
     * would break the iteration.
     */
    private void clearListeners() {
        // all registered listeners are removed and their RC keys detached
        Enumeration keys = listenersByKey.keys();
        JavaEventInjectorPtr jeiPtr = JavaEventInjectorHelper.getInstance();

        while (keys.hasMoreElements()) {
            Integer key = (Integer) keys.nextElement();
            if (!isSystemKey(key)) {
                jeiPtr.detachRCKeys(key);
            }
            listenersByKey.remove(key);
        }

        listenersByKey.clear();

        // Remove reserved buttons
        int reservedCount;
        Integer rButton;
        Vector toRemove = new Vector();

        synchronized (reservedKeys) {
            for (Iterator iterator = reservedKeys.entrySet().iterator(); iterator
                    .hasNext(); ) {

                Map.Entry reservedEntry = (Map.Entry) iterator.next();

                EventManager rManager = (EventManager) reservedEntry.getValue();
                if (rManager == this) {
                    // remove
                    toRemove.add(reservedEntry.getKey());
                }
            }
        }

        reservedCount = toRemove.size();
        if (reservedCount > 0) {
            while (--reservedCount >= 0) {
                rButton = (Integer) toRemove.get(reservedCount);
                reservedKeys.remove(rButton);
            }
        }
    }

    /**
     * The order matters: running goes false before the wake-up so the woken thread exits instead
     * of waiting again, leaving the broadcast list stops new copies, and clearing listeners leaves
     * no key attached for a departed application.
     */
    void shutdown() {
        running = false;

        synchronized (allManagers) {
            allManagers.remove(this);
        }

        clearListeners();

        Vector queue = pendingEvents;
        if (queue != null) {
            synchronized (queue) {
                queue.notifyAll();
            }
        }
        // With the container null, forwardToFocusOwner rejects every focus owner from here on.
        container = null;
    }
}
