/*
 * Supplies JavaTV service contexts without ever creating one. createServiceContext always refuses.
 * getServiceContext checks ServiceContextPermission when a security manager is installed, then
 * reflectively calls a static lookup on the platform xlet context class, caching the XletContext
 * parameter class via classForName. A null result and each caught reflection failure end in
 * ServiceContextException. getServiceContexts wraps a native service context that has a service in
 * a ServiceContextAdapter.
 */
package com.pelbetia.astro.tv.service.selection;

import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.astro.selector.ServiceContextSelector;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextPermission;
import javax.tv.xlet.XletContext;

public class ServiceContextFactoryImpl extends ServiceContextFactory {
	
	  /**
	   * Loaded through the xlet's own class loader, not this class's, and expected to declare a
	   * public static getServiceContext taking an XletContext.
	   */
	  private final static String XLET_CONTEXT_CLASS_NAME = "com.pelbetia.astro.xlet.XletContextImpl";
	  private final static String GET_SERVICE_CONTEXT_METHOD = "getServiceContext";
	  
	  public ServiceContext createServiceContext()
		        throws InsufficientResourcesException, java.lang.SecurityException
		    {
		        // Thrown on every call, whatever the permissions, so contexts can be obtained only
		        // through getServiceContext or getServiceContexts.
		        throw new InsufficientResourcesException("Creation or allocation of new ServiceContexts are not supported. The only ServiceContext available (if any) is always already allocated.");
		    }
	  
	 public ServiceContext getServiceContext(XletContext xlet) throws SecurityException, ServiceContextException {
		    if(xlet == null) {
		        throw new NullPointerException("XletContext parameter is null!");
		    }
		    // Check permission
		    SecurityManager securityManager = System.getSecurityManager();
		    if(securityManager != null) {
		        // When no SecurityManager is installed, this check is skipped entirely.
		        securityManager.checkPermission(new ServiceContextPermission("access", "own"));
		    }

		    Class cl;
		    Method m;
		    Object o;
		    // This ugly code uses reflection to get the ServiceContext
		    try {
		        // Get the hidden method
		        cl = xlet.getClass().getClassLoader().loadClass(XLET_CONTEXT_CLASS_NAME);
		        // The parameter type is resolved once into the static xletContextClass and reused;
		        // only a public method taking exactly XletContext matches.
		        m = cl.getMethod(GET_SERVICE_CONTEXT_METHOD, new Class[] {xletContextClass != null 
		                    ? xletContextClass : ( xletContextClass = classForName("javax.tv.xlet.XletContext")) });
		        // Invoke the hidden method
		        o = m.invoke(null, new Object[] {xlet});
		        // The method is invoked with a null target, so it must be static. A null result
		        // falls through to the ServiceContextException below, and a result that is not a
		        // ServiceContext raises ClassCastException uncaught.
		        if(o != null) {
		            return (ServiceContext)o;
		        }
		    } catch(ClassNotFoundException ne) {
		    	Log.error(ne);
		    } catch(NoSuchMethodException ne) {
		    	Log.error(ne);
		    } catch(InvocationTargetException ie) {
		    	Log.error(ie);
		    } catch(IllegalAccessException ae) {
		    	Log.error(ae);
		    }
		    // Reached on a null result or after any of the four caught exceptions, each already
		    // logged; other runtime exceptions from the reflective calls propagate instead.
		    throw new ServiceContextException("Not exist service corresponding to context.");
	 }

	 public ServiceContext[] getServiceContexts() {
		    
			// Returns at most one context: the current one if it has a service, otherwise the
			// first playable one found by a newly created selector, otherwise an empty array.
			IServiceContextPtr current = ServiceSelectionHelper.currentServiceContext();
			if (current.isNull()) {
				// A null native pointer for the current context is thrown as NullPointerException
				// rather than returned as an empty array.
				throw new NullPointerException("serviceSelector.getCurrentServiceContext() returned a null ServiceContentPtr");
			}
			
			IServicePtr service = current.getService();
			// Both a Java null and a null native pointer count as having no service.
			if (service != null && !service.isNull()) {
				return new ServiceContext[] { new ServiceContextAdapter(current) };
			}
			
			IServiceContextPtr ctx = ServiceContextSelector.findFirstPlayableContext(ServiceSelectorFactory.createServiceSelector());
			if (ctx != null && !ctx.isNull()) {
				IServicePtr service2 = ctx.getService();
				if (service2 != null && !service2.isNull()) {
					return new ServiceContext[] { new ServiceContextAdapter(ctx) };
				}
			}
			
			return  new ServiceContext[0];
	 }

	    /**
	     * Filled on the first getServiceContext call and reused afterwards.
	     */
	    static Class xletContextClass;

	    static Class classForName(String className) {
	        try {
	            return Class.forName(className);
	        } catch(ClassNotFoundException e) {
	            // Turns the checked exception into an Error so the lookup can be used inside an
	            // expression; the message is kept, but not the cause.
	            throw new NoClassDefFoundError(e.getMessage()); 
	        }
	    }
	

}
