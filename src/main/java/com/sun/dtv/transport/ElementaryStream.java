package com.sun.dtv.transport;

/**
 * An elementary stream of a service.
 */
public interface ElementaryStream {

	int getPid();
}
