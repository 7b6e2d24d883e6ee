/*
 * A mutable holder for a char array, with public offset and length fields.
 */
package com.obrotix.sbtvd.si;

public final class TextBuffer {
	
	private char[] value = null;
	public int offset = 0; 
	public int length;
	
	char[] getChars() {
		return value;
	}
	
	boolean setChars(char[] values) {
		value = values;
		return true;
	}
	
}
