package com.zenvarix.flavor;

import java.io.IOException;

/**
 * Bit-level reader used by the section parsers.
 */
public interface BitOps {

	int readBits(int n) throws IOException;

	long readLongBits(int n) throws IOException;

	void skipBits(int n) throws IOException;

	/**
	 * Moves the read position to the next byte boundary.
	 */
	void align() throws IOException;

	int getBitPosition();

	/**
	 * Moves the read position back to the first bit.
	 */
	boolean reset();
}
