package com.pelbetia.io;

import com.sun.dtv.broadcast.event.BroadcastEventManager;
import com.sun.dtv.broadcast.event.BroadcastReceivedEvent;

public class BroadcastReceivedEventAdapter extends BroadcastReceivedEvent {

	public BroadcastReceivedEventAdapter(BroadcastEventManager source) {
		super(source);
	}

	/**
	 * @param duration
	 *            Duration of the event
	 * @param identifier
	 *            An identifier
	 * @param time
	 *            Time the event occured
	 * @param data
	 *            byte array with event specific data
	 */
	public BroadcastReceivedEventAdapter(BroadcastEventManager source,
			long duration, long identifier, long time, byte data[]) {
		// Fields are set after super(source), and data is kept as the same array the caller passed
		// in.
		super(source);
		super.duration = duration;
		super.identifier = identifier;
		super.time = time;
		super.data = data;
	}

}
