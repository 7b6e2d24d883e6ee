/*
 * Singleton front end for application management: each call gets a manager from
 * ApplicationManagerFactory and adapts its native results to the DTV types. The listing methods
 * wrap the manager's contexts or applications in ActiveApplicationEnumeration or
 * ApplicationEnumeration, and the lookups return an ApplicationAdapter or an ApplicationProxyImpl.
 * Listeners are wrapped in ApplicationManagerListenerAdapter and registered through a native
 * pointer. That pointer is kept in a static map so removeListener and finalize can unregister it
 * later.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.AppFilter;
import com.sun.dtv.application.AppManager;
import com.sun.dtv.application.AppManagerListener;
import com.sun.dtv.application.Application;
import com.sun.dtv.application.ApplicationProxy;
import com.pelbetia.astro.ApplicationManagerFactory;
import com.pelbetia.astro.ApplicationPtr;
import com.pelbetia.astro.ApplicationPtrVector;
import com.pelbetia.astro.ApplicationRunnerPtrVector;
import com.pelbetia.astro.IApplicationManagerListenerPtr;
import com.pelbetia.astro.IApplicationManagerPtr;

import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

public class AppManagerImpl extends AppManager {

	/**
	 * Holds only the most recently added adapter and pointer, since each addListener overwrites
	 * both; listenerMap is what keeps one pointer per listener.
	 */
	private ApplicationManagerListenerAdapter listener;
	private IApplicationManagerListenerPtr listenerPtr;

	private static AppManagerImpl instance = new AppManagerImpl();

	/**
	 * Maps each AppManagerListener to the native pointer registered for it, so removeListener can
	 * hand the same pointer back. Keyed by listener, so adding one listener twice keeps only the
	 * first registration.
	 */
	private static HashMap listenerMap = new HashMap();

	public static AppManagerImpl getImpl() {
		return instance;
	}

	public void addListener(AppManagerListener l) {
		// Checked before anything is created, so a repeated add neither builds a second adapter
		// nor registers twice with the manager.
		if (listenerMap.containsKey(l))
			return;
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();

		listener = new ApplicationManagerListenerAdapter(l);
		listenerPtr = IApplicationManagerListenerPtr
				.create_ptr_with_null_deleter(listener);
		// removeListener and finalize later look this pointer up to unregister it from the
		// manager.
		listenerMap.put(l, listenerPtr);
		manager.addListener(listenerPtr);
	}

	public Application fetch(String locator) throws IOException {
		return null;
	}

	public Enumeration getActiveApplications() {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();

		ApplicationRunnerPtrVector applicationRunners = manager.getContexts();
		// The variant without a filter passes a new AppFilter instead of null, so every context
		// still goes through filter.accepts.
		return new ActiveApplicationEnumeration(applicationRunners,
				new AppFilter());
	}

	public Enumeration getActiveApplications(AppFilter filter) {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();

		ApplicationRunnerPtrVector applicationRunners = manager.getContexts();
		return new ActiveApplicationEnumeration(applicationRunners, filter);
	}

	public com.sun.dtv.application.Application getApplication(String appId) {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();
		ApplicationPtr application = manager.retrieveApplication(appId);
		// Both a null wrapper and a wrapper holding a null native pointer give null instead of an
		// adapter.
		if (application == null || application.isNull())
			return null;
		return new ApplicationAdapter(application);
	}

	public com.sun.dtv.application.ApplicationProxy getApplicationProxy(
			String appId) {
		// The proxy constructor resolves the application and its running context at call time.
		return new ApplicationProxyImpl(appId);
	}

	public Enumeration getApplications() {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();
		ApplicationPtrVector applications = manager.getApplications();
		return new ApplicationEnumeration(applications, new AppFilter());
	}

	public Enumeration getApplications(AppFilter filter) {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();
		ApplicationPtrVector applications = manager.getApplications();
		return new ApplicationEnumeration(applications, filter);
	}

	public String makeApplicationId(int orgId, int appId) {
		// Joins the two numbers with a dot, so orgId 10 and appId 5 give "10.5".
		return orgId + "." + appId;
	}

	public void removeListener(AppManagerListener l) {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();
		// For a listener that was never added, the lookup gives null, and that null is what the
		// manager receives.
		manager.removeListener((IApplicationManagerListenerPtr) listenerMap
				.get(l));
		// Dropping the entry lets a later addListener of the same listener register it again.
		listenerMap.remove(l);
	}

	public void unload(String id) {
		// Not implemented
	}

	public void finalize() {
		IApplicationManagerPtr manager = ApplicationManagerFactory
				.createApplicationManager();
		// values() is a view of listenerMap, so the clear below also empties the map itself.
		Collection list = listenerMap.values();
		for (Iterator it = list.iterator(); it.hasNext();) {
			manager.removeListener((IApplicationManagerListenerPtr) it.next());
		}
		list.clear();
	}

}
