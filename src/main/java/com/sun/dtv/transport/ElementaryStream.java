package com.sun.dtv.transport;

/**
 * An elementary stream of a service.
 */
public interface ElementaryStream {

	int getPid();

	/** The component tag of its stream identifier descriptor, 255 when it has none. */
	int getComponentTag();
}
