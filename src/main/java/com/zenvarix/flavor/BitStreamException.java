package com.zenvarix.flavor;

import java.io.IOException;

/**
 * Thrown by BitStream when a read or skip cannot be done; the code tells why.
 */
public class BitStreamException extends IOException {

	private static final long serialVersionUID = 1L;

	public static final int INVALID_BIT_COUNT = 1;
	public static final int END_OF_DATA = 2;
	public static final int INSUFFICIENT_BUFFER = 3;
	public static final int INVALID_ALIGNMENT = 4;

	public BitStreamException(int code) {
		super("bit stream error " + code);
	}
}
