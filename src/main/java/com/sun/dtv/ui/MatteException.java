/*
 * A checked exception that carries only a message string.
 */
package com.sun.dtv.ui;

public class MatteException extends Exception {
    private static final long serialVersionUID = 1L;

    public MatteException(String message) {
        super(message);
    }
}
