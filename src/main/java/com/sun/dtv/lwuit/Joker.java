/*
 * Runs animations and transitions for one AWT application context, keeping a single ticker under
 * KEY that getInstance creates on first use. The ticker's daemon thread sleeps TICK milliseconds,
 * then runs tick. Each tick first steps the pending transition; when that transition reports it is
 * finished, tick clears it, runs its cleanup and calls replaceNow on the container. Tick then
 * steps a snapshot of the registered animations and repaints whatever changed. A failing tick is
 * logged and the loop keeps going, so one bad animation does not stop the rest.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.animations.Animation;
import com.sun.dtv.lwuit.animations.Transition;

import java.util.Vector;

import sun.awt.AppContext;

/**
 * The animation ticker, one per application context. A daemon thread calls animate() on the
 * registered animations every tick and repaints what changed, and plays the transition started by
 * Container.replace, making the replacement when it ends.
 */
final class Joker implements Runnable {
    static final int TICK = 20;
    private static final String KEY = "com.sun.dtv.lwuit.Joker";

    private Vector animations = new Vector();
    private Container transitionContainer;
    private Transition transition;
    private Thread thread;

    static Joker getInstance() {
        AppContext ctx = AppContext.getAppContext();
        // Locking on the class keeps two threads in the same context from each creating and
        // storing a Joker.
        synchronized(Joker.class) {
            Joker j = (Joker)ctx.get(KEY);
            if(j == null) {
                j = new Joker();
                ctx.put(KEY, j);
            }
            j.ensureRunning();
            return j;
        }
    }

    private void ensureRunning() {
        // Starts a new thread if the old one has ended, for example after an interrupt made run
        // return.
        if(thread == null || !thread.isAlive()) {
            thread = new Thread(this, "LWUIT animation");
            thread.setDaemon(true);
            thread.start();
        }
    }

    void addAnimation(Animation a) {
        // A duplicate registration is ignored, so an animation is stepped at most once per tick.
        if(!animations.contains(a)) {
            animations.addElement(a);
        }
    }

    void removeAnimation(Animation a) {
        animations.removeElement(a);
    }

    void clearAnimations() {
        animations.removeAllElements();
    }

    void addAllAnimations(java.util.List l) {
        Object[] a = l.toArray();
        for(int i = 0 ; i < a.length ; i++) {
            addAnimation((Animation)a[i]);
        }
    }

    /**
     * Setting both fields under the lock lets tick read a matching container and transition. A
     * later call replaces an unfinished transition without calling its cleanup.
     */
    synchronized void playTransition(Container c, Transition t) {
        transitionContainer = c;
        transition = t;
    }

    public void run() {
        while(true) {
            try {
                Thread.sleep(TICK);
            } catch(InterruptedException e) {
                // the application context is going away
                return;
            }
            // Throwable is caught so that even an Error inside an animation only logs and does not
            // end the thread.
            try {
                tick();
            } catch(Throwable t) {
                com.fendavel.util.Log.error("Animation failed: " + t);
            }
        }
    }

    /**
     * One step of every animation and of the running transition.
     */
    void tick() {
        Container c;
        Transition t;
        // Copies are taken under the lock and then used outside it, so animate and repaint never
        // run while holding the Joker's monitor.
        synchronized(this) {
            c = transitionContainer;
            t = transition;
        }
        if(t != null) {
            if(!t.animate()) {
                // The fields are cleared before replaceNow, so a transition that replaceNow starts
                // through playTransition is not wiped out.
                synchronized(this) {
                    transitionContainer = null;
                    transition = null;
                }
                Component source = t.getSource();
                Component destination = t.getDestination();
                c.transition = null;
                t.cleanup();
                c.replaceNow(source, destination);
            }
            c.repaint();
        }
        // Iterating over a copy lets animate add or remove animations without disturbing this
        // loop.
        Object[] a = animations.toArray();
        for(int i = 0 ; i < a.length ; i++) {
            Animation anim = (Animation)a[i];
            if(anim.animate()) {
                // Repaints the animated component itself, else an image's owner component, else
                // the top form on the container stack.
                if(anim instanceof Component) {
                    ((Component)anim).repaint();
                } else if(anim instanceof Image && ((Image)anim).owner != null) {
                    ((Image)anim).owner.repaint();
                } else if(!com.pelbetia.dtv.lwuit.EmulatorFrame.containerStack.isEmpty()) {
                    ((Form)com.pelbetia.dtv.lwuit.EmulatorFrame.containerStack.peek()).repaint();
                }
            }
        }
    }
}
