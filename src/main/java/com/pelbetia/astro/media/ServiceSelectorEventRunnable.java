/*
 * Holds one selector event type and, when run, passes it to onServiceSelectorEvent on the selector
 * that the owning dispatcher returns at that moment.
 */
package com.pelbetia.astro.media;

final class ServiceSelectorEventRunnable implements Runnable {
	private final int selectorEventType;
	private final ServiceEventDispatcher owner;

	ServiceSelectorEventRunnable(ServiceEventDispatcher owner, int selectorEventType) {
		super();
		this.owner = owner;
		this.selectorEventType = selectorEventType;
	}

	public void run() {
		ServiceEventDispatcher.getSelector(owner).onServiceSelectorEvent(this.selectorEventType);
	}
}
