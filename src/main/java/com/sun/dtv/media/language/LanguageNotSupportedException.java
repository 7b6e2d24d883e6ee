package com.sun.dtv.media.language;

/**
 * Signals that a language is not offered by the media.
 */
public class LanguageNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public LanguageNotSupportedException(String message) {
        super(message);
    }
}
