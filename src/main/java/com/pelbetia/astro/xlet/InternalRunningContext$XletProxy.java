/*
 * Wraps an xlet object in a dynamic proxy that implements both the javax.tv and the
 * javax.microedition Xlet interfaces, so the object can be driven through either. newInstance
 * builds the proxy, resolving both interface classes once and caching them in
 * InternalRunningContext's static fields, and invoke forwards each proxied call to the wrapped
 * object.
 */
package com.pelbetia.astro.xlet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.xlet.XletStateChangeException;
import javax.tv.xlet.Xlet;

class InternalRunningContext$XletProxy implements InvocationHandler {
    Object target;

    public InternalRunningContext$XletProxy(Object target) {
        this.target = target;
    }

    public static Object newInstance(Object impl, ClassLoader classLoader) {
        Class xlet, microXlet;
        // The interface the object really implements is listed first; for a method both interfaces
        // declare with the same signature, the proxy hands invoke the Method of the first listed
        // interface.
        if (impl instanceof Xlet) {
            xlet = InternalRunningContext.xletInterfaceClass;
            if (xlet == null) {
                xlet = InternalRunningContext.xletInterfaceClass = InternalRunningContext.loadClassOrFail("javax.tv.xlet.Xlet");
            }
            microXlet = InternalRunningContext.microXletInterfaceClass;
            if (microXlet == null) {
                microXlet = InternalRunningContext.microXletInterfaceClass = InternalRunningContext.loadClassOrFail("javax.microedition.xlet.Xlet");
            }
            return Proxy.newProxyInstance(classLoader, new Class[]{xlet, microXlet}, new InternalRunningContext$XletProxy(
                    impl));
        } else {
            microXlet = InternalRunningContext.microXletInterfaceClass;
            if (microXlet == null) {
                microXlet = InternalRunningContext.microXletInterfaceClass = InternalRunningContext.loadClassOrFail("javax.microedition.xlet.Xlet");
            }
            xlet = InternalRunningContext.xletInterfaceClass;
            if (xlet == null) {
                xlet = InternalRunningContext.xletInterfaceClass = InternalRunningContext.loadClassOrFail("javax.tv.xlet.Xlet");
            }
            return Proxy.newProxyInstance(classLoader, new Class[]{microXlet, xlet}, new InternalRunningContext$XletProxy(
                    impl));
        }
    }

    /**
     * Swaps the interface method for the first public method of the target's class with the same
     * name, since a Method of an interface the target does not implement cannot be invoked on it.
     * Matching is by name only, so overloads are not told apart. An InvocationTargetException with
     * a cause is unwrapped so callers see the xlet's own exception, such as a state change
     * exception; other failures are rethrown unchanged.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable, XletStateChangeException, javax.tv.xlet.XletStateChangeException {
        Method[] meths = target.getClass().getMethods();
        for (int i = 0; i < meths.length; i++) {
            Method m = meths[i];
            if (method.getName().equals(m.getName())) {
                method = m;
                break;
            }
        }

        try {
            return method.invoke(target, args);
        } catch (Throwable t) {
            throw (t instanceof InvocationTargetException && t.getCause() != null) ? t.getCause() : t;
        }
    }
}
