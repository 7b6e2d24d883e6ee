/*
 * Holds the runtime state of one xlet: class loader, thread group, AppContext, event manager, root
 * container, life-cycle thread, native context proxy, the xlet object and a numeric state. The
 * constructor registers the object with XletHandler under the xlet id, createXlet loads and wraps
 * the xlet class, and changeXletState reports transitions to the handler's listeners. Teardown
 * takes two steps: releaseInAppContext frees per-AppContext helpers and marks the xlet destroyed,
 * then release stops the event manager, disposes the AppContext, stops the thread group and drops
 * the references.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.JavaContextProxyPtr;
import com.fendavel.util.Log;
import com.fendavel.util.ThreadUtil;

import java.awt.Container;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import sun.awt.AppContext;

/**
 * This class is designed to keep track of quiet everything about a running
 * Xlet.
 */
public class InternalRunningContext {

    /**
     * Error states are negatives of the state being reached: NOT_LOADED 0, LOADED 1, LOADED_ERROR
     * -1, PAUSED 2, ACTIVE 3, ACTIVE_ERROR -3, DESTROYED 4, RESERVED 5.
     */
    public static final int XLETSTATE_NOT_LOADED = 0;
    public static final int XLETSTATE_LOADED = XLETSTATE_NOT_LOADED + 1;
    public static final int XLETSTATE_LOADED_ERROR = -XLETSTATE_LOADED;
    public static final int XLETSTATE_PAUSED = XLETSTATE_LOADED + 1;
    public static final int XLETSTATE_ACTIVE = XLETSTATE_PAUSED + 1;
    public static final int XLETSTATE_ACTIVE_ERROR = -XLETSTATE_ACTIVE;
    public static final int XLETSTATE_DESTROYED = XLETSTATE_ACTIVE + 1;
    public static final int XLETSTATE_RESERVED = XLETSTATE_DESTROYED + 1;

    ClassLoader classLoader;
    XletContext xletContext;
    ThreadGroup threadGroup;
    String className;

    AppContext appContext;
    EventManager eventManager;
    Container rootContainer;
    XletLifeThread lifeThread;
    JavaContextProxyPtr contextProxy;
    boolean useProxy;

    Xlet xlet;
    int xletState = XLETSTATE_NOT_LOADED;
    String xletId;

    /**
     * Interface classes cached by the proxy factory; each stays null until a proxy first needs it.
     */
    static Class xletInterfaceClass;
    static Class microXletInterfaceClass;

    /**
     * Registration comes last, and XletHandler can see this object while appContext, eventManager,
     * rootContainer and xlet are still null.
     */
    public InternalRunningContext(ClassLoader classLoader,
                                  XletContext xletContext, ThreadGroup threadGroup, String xletId,
                                  String className, JavaContextProxyPtr contextProxy,
                                  XletLifeThread lifeThread, boolean useProxy) {
        this.classLoader = classLoader;
        this.xletContext = xletContext;
        this.threadGroup = threadGroup;
        this.xletId = xletId;
        this.className = className;
        this.contextProxy = contextProxy;
        this.lifeThread = lifeThread;
        this.useProxy = useProxy;

        // Register running context
        XletHandler.createInstance().registerRunningContext(xletId, this);
    }

    /**
     * Change xlet state.
     *
     * @param state XLETSTATE_LOADED/LOADED_ERROR/PAUSED/ACTIVE/ACTIVE_ERROR
     */
    public void changeXletState(int state) {
        // Any value is accepted, even one equal to the current state, and listeners are still
        // notified; only DESTROYED is final.
        int oldState = xletState;
        // once destroyed, the state no longer changes
        if (XLETSTATE_DESTROYED != oldState) {
            xletState = state;
            // Notify the listeners for the state change
            XletHandler.createInstance().notifyStateListeners(xletId, oldState, state);
        }

    }

    /**
     * Frees resources in a fixed order: the event manager first so no more key events are
     * dispatched, then the life thread and the AppContext, then every thread of the xlet's group
     * before the group itself is destroyed. Call releaseInAppContext before this, since it needs
     * appContext and classLoader, which are nulled here.
     */
    public void release() {
        Log.traceGreen("Destroy EventManager...");
        if (eventManager != null) {
            eventManager.shutdown();
            eventManager = null;
        }

        if (lifeThread != null) {
            lifeThread.release();
        }
        if (appContext != null) {
            Log.in("appContext.dispose()");
            appContext.dispose();
            Log.out("appContext.dispose()");
            appContext = null;
        }

        Log.in("stop all threads");
        Log.trace("Destroy Xlet ThreadGroup [" + threadGroup.getName()
                + "]...");
        ThreadUtil.getInstance().stopAllThreads(threadGroup);
        Log.out("stop all threads");

        // ThreadGroup.destroy throws when the group still has threads or is already destroyed; any
        // failure is ignored so the class loader and native proxy are still released.
        try {
            threadGroup.destroy();
        } catch (Throwable t) {
            // in certain cases, can't destroy groups. No worries
        }

        Log.trace("Destroy XletClassLoader...");
        // The loader must be an XletClassLoader, or the cast throws before the native context
        // proxy is deleted.
        if (classLoader != null) {
            ((XletClassLoader) classLoader).release();
            classLoader = null;
        }
        if (contextProxy != null) {
            contextProxy.delete();
            contextProxy = null;
        }

        // set the object variables to null to avoid the potential memory leaks
        lifeThread = null;
        xletId = null;
        xletContext = null;
        rootContainer = null;
        xletId = null;
        xlet = null;
        className = null;
        threadGroup = null;


    } // release()

    /**
     * Releases helpers tied to the xlet's AppContext, sets the state to DESTROYED, takes the root
     * container off the display and unregisters from XletHandler. Each helper is found by its
     * AppContext key and its method is called reflectively on a class loaded through the xlet's
     * own loader, so the application's copy is used; each call has its own try, so a failure is
     * logged and the rest still run. appContext and classLoader must still be set.
     */
    public void releaseInAppContext() {
        Log.in("releaseInAppContext");

        // release the resources (if any)
        Log.trace("Collecting resources...");
        try {
            Object o = appContext
                    .get("com.pelbetia.astro.collector.ResourceCollectionStack");
            if (o != null) {
                classLoader
                        .loadClass(
                                "com.pelbetia.astro.collector.ResourceCollectionStack")
                        .getMethod(
                                "collectResources", null)
                        .invoke(o,
                                null);
                appContext.remove(
                        "com.pelbetia.astro.collector.ResourceCollectionStack");
            }
        } catch (Throwable t) {
            Log.trace(t);
        }

        // release the graphics

        Log.trace("Realeasing graphics...");

        // set new state
        changeXletState(XLETSTATE_DESTROYED);

        // remove the Xlet's root container from the display
        DisplayHandler.getInstance().removeRootContainer(xletId);

        // Unlike the helper releases, these steps are unguarded, so an exception here ends the
        // method before GenericEventThread and Toolkit are destroyed.
        appContext.remove("com.pelbetia.astro.xlet.XletRootContainer");

        // Unregister running context
        XletHandler.createInstance().unregisterRunningContext(this);

        // release GenericEventThread for the appContext

        Log.trace("Destroying GenericEventThread...");
        try {
            Object o = appContext
                    .get("com.pelbetia.astro.util.GenericEventThread");
            if (o != null) {
                classLoader
                        .loadClass(
                                "com.fendavel.util.GenericEventThread")
                        .getMethod(
                                "destroy", null)
                        .invoke(o,
                                null);
                appContext.remove("com.pelbetia.astro.util.GenericEventThread");
            }
        } catch (Throwable t) {
            Log.trace(t);
        }

        // release Toolkit for the appContext
        Log.trace("Destroying Toolkit...");
        try {
            Object o = appContext.get("com.pelbetia.tv.astro.util.Toolkit");
            if (o != null) {
                classLoader
                        .loadClass("com.pelbetia.tv.astro.util.Toolkit")
                        .getMethod("destroy", null)
                        .invoke(o, null);
                appContext
                        .remove("com.pelbetia.tv.astro.util.Toolkit");
            }
        } catch (Throwable t) {
            Log.trace(t);
        }

        Log.out("releaseInAppContext");
    }

    /**
     * Loads className through the xlet's loader, creates it with its no-argument constructor and
     * wraps it in the dual-interface proxy. The state is written directly, so state listeners hear
     * of neither LOADED nor LOADED_ERROR. Any failure, such as a missing class or constructor, is
     * logged and recorded as LOADED_ERROR, except ThreadDeath, which is rethrown so a stopped
     * thread still ends.
     */
    void createXlet() {
        try {
            Log.debug("Creating Xlet object for xletClassName [" + className + "]");

            // create instance of the Xlet class
            InternalRunningContext irc = this;
            Class xletClass = irc.classLoader.loadClass(className);
            if (xletClass == null) {
                throw new ClassNotFoundException(
                        "Can't find " + className);
            }

            // wrap the instance in a proxy implementing both Xlet interfaces
            Object xletTmp = InternalRunningContext$XletProxy.newInstance(xletClass.newInstance(), classLoader);
            if (xletTmp == null) {
                throw new Exception("Can't get instance of " + className);
            }

            // do a neccessery checks
            if (xletTmp instanceof Xlet) {
                this.xlet = (Xlet) xletTmp;
            } else {
                throw new ClassNotFoundException(
                        "It isn't a Xlet " + xletTmp);
            }

            Log.info("Xlet object created!");
            xletState = XLETSTATE_LOADED;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            Log.error(t);
            xletState = XLETSTATE_LOADED_ERROR;
        }
    }

    /**
     * Resolves through Class.forName with this class's own loader and turns the checked
     * ClassNotFoundException into NoClassDefFoundError, so callers need no throws clause.
     */
    static Class loadClassOrFail(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException b) {
            throw new NoClassDefFoundError(b.getMessage());
        }
    }
}
