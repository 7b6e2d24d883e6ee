/*
 * Controls one application through its native runner and the application manager. The constructors
 * resolve both the application pointer and its runner, either from an identifier or from an
 * existing runner. State, pause and resume go through the runner, while start and stop go through
 * the manager. A failed native result becomes IllegalStateException. Proxy listeners are wrapped
 * in ContentStatusAdapter, registered on the runner and kept per listener so they can be removed.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.AppProxyListener;
import com.sun.dtv.application.ApplicationProxy;
import com.pelbetia.astro.ApplicationManagerFactory;
import com.pelbetia.astro.ApplicationPtr;
import com.pelbetia.astro.ApplicationRunnerPtr;
import com.pelbetia.astro.IApplicationManagerPtr;
import com.pelbetia.astro.IContentStatusListenerPtr;
import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.StringVector;

import java.util.Hashtable;
import java.util.Map;

public class ApplicationProxyImpl implements ApplicationProxy {

	private ApplicationPtr applicationPtr;

	ApplicationProxyImpl(String appId) {
		// The application is looked up first because its content type selects the engine, and that
		// engine's context for the same identifier becomes the runner.
		managerPtr = ApplicationManagerFactory.createApplicationManager();
		applicationPtr = managerPtr.retrieveApplication(appId);
		applicationRunner = managerPtr
				.retrieveApplicationEngine(
						applicationPtr.getContentType())
				.retrieveApplicationContext(appId);
	}

	ApplicationProxyImpl(ApplicationRunnerPtr applicationRunnerPtr) {
		managerPtr = ApplicationManagerFactory.createApplicationManager();
		applicationRunner = applicationRunnerPtr;
		// The application pointer comes from the given runner rather than from a lookup by
		// identifier.
		applicationPtr = applicationRunner.getApplication();
	}

	private ApplicationRunnerPtr applicationRunner;

	private IApplicationManagerPtr managerPtr;

	/**
	 * Maps each AppProxyListener to the native pointer registered for it; because it is a
	 * Hashtable, a null listener throws NullPointerException on lookup.
	 */
	private Map listenerMap = new Hashtable();

	public int getState() {
		// Returns the numeric swigValue of the runner's current state enumeration.
		return applicationRunner.getApplicationState().swigValue();
	}

	public void addListener(AppProxyListener listener) {
		// Every call builds a fresh ContentStatusAdapter. Adding a listener that is already
		// registered has no effect.
		if (listenerMap.containsKey(listener))
			return;
		ContentStatusAdapter adapter = new ContentStatusAdapter(
				new ApplicationAdapter(applicationPtr), listener);
		// seeded with the current state, so the first change reports the real old state
		adapter.setStatus(getState());
		IContentStatusListenerPtr ptr = IContentStatusListenerPtr
				.create_ptr_with_null_deleter(adapter);
		// Registered with the runner before it is stored, so the map holds only pointers that were
		// passed to addContentStatusListener.
		applicationRunner.addContentStatusListener(ptr);
		listenerMap.put(listener, ptr);
	}

	public void removeListener(AppProxyListener listener) {
		IContentStatusListenerPtr ptr = (IContentStatusListenerPtr) listenerMap
				.get(listener);
		// For an unknown listener the lookup gives null, and that null is passed to the runner.
		applicationRunner.removeContentStatusListener(ptr);
		listenerMap.remove(listener);
	}

	public void pause() {
		IServiceContentHandler.Error_t result = applicationRunner.pause();

		if (!IServiceContentHandler.Error_t.Error_OK.equals(result))
			throw new IllegalStateException(
					"Maybe the application is not ACTIVE!");
	}

	public void resume() {
		IServiceContentHandler.Error_t result = applicationRunner.resume();

		if (!IServiceContentHandler.Error_t.Error_OK.equals(result))
			throw new IllegalStateException(
					"Maybe the application is not PAUSED!");
	}

	public void start(String[] params) {
		// A null params array leaves the vector empty, and the arguments are set on the
		// application before every start attempt.
		StringVector value = new StringVector();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				value.add(params[i]);
			}
		}
		applicationPtr.setArgs(value);

		// A false result from the manager becomes IllegalStateException; the message only suggests
		// a likely cause.
		if (!managerPtr.startApplication(applicationPtr)) {
			throw new IllegalStateException(
					"Maybe the application is already ACTIVE!");
		}
	}

	public void stop() {
		if (!managerPtr.stopApplication(applicationPtr)) {
			throw new IllegalStateException(
					"Maybe the application is not ACTIVE!");
		}
	}

	public String toString() {
		// Reads the name through the runner, not through the cached application pointer.
		return super.toString() + " - "
				+ applicationRunner.getApplication().getApplicationName();
	}
}
