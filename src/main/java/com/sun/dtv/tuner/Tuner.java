package com.sun.dtv.tuner;

import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.dtv.transport.TransportStreamWrapper;
import com.sun.dtv.transport.TransportStream;

/**
 * The receiver's tuner. It carries the transport stream of the service the host's service
 * selector presents.
 */
public class Tuner {

	private static final Tuner[] instances = { new Tuner() };

	private Tuner() {
	}

	public static Tuner[] getInstances() {
		return instances.clone();
	}

	/**
	 * The transport stream tuned now, or null when none is.
	 */
	public TransportStream getCurrentTransportStream() {
		ITransportStreamPtr ts = ServiceSelectorFactory.createServiceSelector().getCurrentTS();
		return ts.isNull() ? null : new TransportStreamWrapper(ts);
	}
}
