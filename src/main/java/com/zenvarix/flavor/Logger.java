package com.zenvarix.flavor;

import com.fendavel.util.Log;

/**
 * Trace of the fields read by the section parsers.
 */
public class Logger {

	public static void logField(int bitOffset, int bitSize, long value, String label) {
		Log.trace("[" + bitOffset + ":" + bitSize + "] " + label);
	}

	public static void logMessage(String message) {
		Log.trace(message);
	}
}
