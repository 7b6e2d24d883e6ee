/*
 * Checked base exception for persistence errors, carrying only a message.
 */
package com.pelbetia.astro.persistence;

public class PersistenceException extends Exception {
    public PersistenceException(String message) {
        super(message);
    }
}
