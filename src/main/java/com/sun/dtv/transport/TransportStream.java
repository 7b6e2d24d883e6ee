package com.sun.dtv.transport;

/**
 * A transport stream and the services it carries.
 */
public interface TransportStream {

	int getId();

	Service[] getServices();
}
