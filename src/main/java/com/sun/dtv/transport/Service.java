package com.sun.dtv.transport;

/**
 * A service carried by a transport stream.
 */
public interface Service {

	int getId();

	ElementaryStream[] getElementaryStreams();
}
