/*
 * Each serviceSelector callback turns its event into one of ten int codes and calls dispatchEvent;
 * the event object itself goes no further. dispatchEvent starts a fresh ServiceContextThread that
 * runs a ServiceSelectorEventRunnable carrying that code. The thread's context class loader is set
 * to the loader of the selector's class. Code in the same package reads the selector and thread
 * group through the static accessors. release clears both fields.
 */
package com.pelbetia.astro.media;

import com.pelbetia.astro.IServiceSelectorListener;
import com.pelbetia.astro.ServiceAddedEvent;
import com.pelbetia.astro.ServiceContentAddedEvent;
import com.pelbetia.astro.ServiceContentPausedEvent;
import com.pelbetia.astro.ServiceContentRemovedEvent;
import com.pelbetia.astro.ServiceContentResumedEvent;
import com.pelbetia.astro.ServiceContentStartedEvent;
import com.pelbetia.astro.ServiceContentStoppedEvent;
import com.pelbetia.astro.ServiceRemovedEvent;
import com.pelbetia.astro.ServiceSelectedEvent;
import com.pelbetia.astro.ServiceUnselectedEvent;

/**
 * Observador de los eventos del selector de servicios que despacha cada
 * evento en un hilo propio.
 */
public class ServiceEventDispatcher extends IServiceSelectorListener {
	/**
	 * Codes 1 to 10 are handed to ServiceSelectorEventRunnable, one fixed code for each callback.
	 */
	public static final int SERVICE_SELECTED = 1;

	public static final int SERVICE_UNSELECTED = 2;

	public static final int SERVICE_ADDED = 3;

	public static final int SERVICE_REMOVED = 4;

	public static final int SERVICE_CONTENT_ADDED = 5;

	public static final int SERVICE_CONTENT_REMOVED = 6;

	public static final int SERVICE_CONTENT_STARTED = 7;

	public static final int SERVICE_CONTENT_STOPPED = 8;

	public static final int SERVICE_CONTENT_PAUSED = 9;

	public static final int SERVICE_CONTENT_RESUMED = 10;

	/**
	 * Set at construction and set to null by release.
	 */
	private ServiceSelectorListener selector;
	private ThreadGroup threads;

	public ServiceEventDispatcher(ServiceSelectorListener selector, ThreadGroup threads) {
		this.selector = selector;
		this.threads = threads;
	}

	@Override
	public void serviceSelector_serviceSelected(ServiceSelectedEvent e) {
		dispatchEvent(SERVICE_SELECTED);
	}

	@Override
	public void serviceSelector_serviceUnselected(ServiceUnselectedEvent e) {
		dispatchEvent(SERVICE_UNSELECTED);
	}

	@Override
	public void serviceSelector_serviceContentStarted(ServiceContentStartedEvent e) {
		dispatchEvent(SERVICE_CONTENT_STARTED);
	}

	@Override
	public void serviceSelector_serviceContentStopped(ServiceContentStoppedEvent e) {
		dispatchEvent(SERVICE_CONTENT_STOPPED);
	}

	@Override
	public void serviceSelector_serviceAdded(ServiceAddedEvent e) {
		dispatchEvent(SERVICE_ADDED);
	}

	@Override
	public void serviceSelector_serviceRemoved(ServiceRemovedEvent e) {
		dispatchEvent(SERVICE_REMOVED);
	}

	@Override
	public void serviceSelector_serviceContentAdded(ServiceContentAddedEvent e) {
		dispatchEvent(SERVICE_CONTENT_ADDED);
	}

	@Override
	public void serviceSelector_serviceContentRemoved(ServiceContentRemovedEvent e) {
		dispatchEvent(SERVICE_CONTENT_REMOVED);
	}

	@Override
	public void serviceSelector_serviceContentPaused(ServiceContentPausedEvent e) {
		dispatchEvent(SERVICE_CONTENT_PAUSED);
	}

	@Override
	public void serviceSelector_serviceContentResumed(ServiceContentResumedEvent e) {
		dispatchEvent(SERVICE_CONTENT_RESUMED);
	}

	private void dispatchEvent(int eventType) {
		// A new thread for every event: handlers of events that arrive close together can run
		// concurrently, in any order.
		Thread t = new ServiceContextThread(this, this, new ServiceSelectorEventRunnable(this, eventType));
		// Code in the new thread then loads classes through the same loader that loaded the
		// selector's class.
		t.setContextClassLoader(selector.getClass().getClassLoader());
		t.start();
	}

	public void release() {
		// Must come after the last event: once selector is null, dispatchEvent throws
		// NullPointerException at selector.getClass().
		threads = null;
		selector = null;
	}

	/**
	 * Both accessors return null after release.
	 */
	static ServiceSelectorListener getSelector(ServiceEventDispatcher dispatcher) {
		return dispatcher.selector;
	}

	static ThreadGroup getThreads(ServiceEventDispatcher dispatcher) {
		return dispatcher.threads;
	}
}
