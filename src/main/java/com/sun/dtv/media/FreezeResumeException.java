package com.sun.dtv.media;

/**
 * Signals that a freeze or resume failed.
 */
public class FreezeResumeException extends Exception {

    private static final long serialVersionUID = 1L;

    public FreezeResumeException(String message) {
        super(message);
    }
}
