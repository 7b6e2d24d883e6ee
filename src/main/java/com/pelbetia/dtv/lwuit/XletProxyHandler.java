package com.pelbetia.dtv.lwuit;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.microedition.xlet.XletStateChangeException;
import javax.tv.xlet.Xlet;

/**
 * XletProxyHandler is a proxy class to wrap Xlet objects so that they can be used through
 * both the javax.tv.xlet.Xlet and javax.microedition.xlet.Xlet interfaces.
 */
class XletProxyHandler implements InvocationHandler {

    final static long VERSION = 1;
    private Object target = null;

    /**
     * The constructor.
     * @param target the target object
     */
    public XletProxyHandler(Object target) {
        this.target = target;
    }

    /**
     * Creates a proxy instance for target, based on the interfaces implemented by the target.
     * @param target the target object
     * @param loader the ClassLoader used to define the proxy class
     * @return the proxy object to be used in place of target.
     */
    public static Object createProxy(Object target, ClassLoader loader) {
        Object proxy = null;
        Class interfaces[] = null;

        // The interface implemented by the target is listed first.
        if (target instanceof Xlet)
        {
            // For methods with identical signatures in both interfaces, such as startXlet(), Proxy
            // hands invoke the Method of the first listed interface. This order puts the target's
            // own interface first.
            interfaces = new Class[]{
                (EmulatorFrame.classRef == null) ? (EmulatorFrame.classRef = EmulatorFrame.loadClassByName("javax.tv.xlet.Xlet")) : EmulatorFrame.classRef,
                (EmulatorFrame.altClassRef == null) ? (EmulatorFrame.altClassRef = EmulatorFrame.loadClassByName("javax.microedition.xlet.Xlet")) : EmulatorFrame.altClassRef
            };
        }
        else
        {
            interfaces = new Class[]{
                (EmulatorFrame.altClassRef == null) ? (EmulatorFrame.altClassRef = EmulatorFrame.loadClassByName("javax.microedition.xlet.Xlet")) : EmulatorFrame.altClassRef,
                (EmulatorFrame.classRef == null) ? (EmulatorFrame.classRef = EmulatorFrame.loadClassByName("javax.tv.xlet.Xlet")) : EmulatorFrame.classRef,
            };
        }

        // loader must be able to see both Xlet interfaces, or newProxyInstance throws
        // IllegalArgumentException.
        proxy = Proxy.newProxyInstance(
                loader,
                interfaces,
                new XletProxyHandler(target));

        return proxy;
    }

    /**
     * This is the core method of the proxy, invoked by the proxy instance.
     * It invokes the target's public method with the same name as the called method.
     * @param proxy the proxy object, not used in the current implementation
     * @param method the method invoked on the proxy
     * @param args the called method's parameters
     * @throws Throwable in case of exception thrown by the method
     */
    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args)
    throws Throwable, XletStateChangeException, javax.tv.xlet.XletStateChangeException {
        // Local variables
        java.lang.reflect.Method[] mets = target.getClass().getMethods();
        // If no target method has this name, the proxy's Method is invoked directly. That works
        // only when target implements the declaring interface; otherwise invoke throws
        // IllegalArgumentException.
        java.lang.reflect.Method proxiedMethod = method; // By default, we suppose the called method is not a proxied one.

        // Comparing the called method with the target's methods
        // We have to run through all the methods because 'method' (the called method parameter)
        // is not necessarily a method implemented by the target object, whereas
        // here, 'proxiedMethod' is.
        for (int cntr = 0; cntr < mets.length; cntr++) {
            // Matches on name only. The first public method with that name wins, and parameter
            // types are not compared.
            if (method.getName().compareTo(mets[cntr].getName()) == 0) {
                // Found the Xlet method of the target class.
                proxiedMethod = mets[cntr];
                break;
            }
        }

        try {
            // Invoking the proxied method.
            return proxiedMethod.invoke(target, args);
        } catch (Throwable e) {
            // Unwraps the InvocationTargetException, so callers see the target's own exception,
            // for example an XletStateChangeException.
            Throwable cause = e.getCause();
            throw (cause != null) ? cause : e;
        }

    }

    /**
     * Gets the target object
     * @return the target object
     */
    public Object getTarget() {
        return this.target;
    }
}
