/*
 * A Runnable that, when run, passes its EventBus to the static EventBus.execute.
 */
package com.obrotix.sbtvd.si;

final class EventDispatchTask implements Runnable {
	
	private final EventBus manager;
	
	EventDispatchTask(EventBus manager) {
		this.manager = manager;
	}

	public void run() {
		EventBus.execute(manager);
	}
}
