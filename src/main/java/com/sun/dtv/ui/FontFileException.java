package com.sun.dtv.ui;

/**
 * Signals a font file whose format is not supported.
 */
public class FontFileException extends Exception {

	public FontFileException(String message) {
		super(message);
	}
}
