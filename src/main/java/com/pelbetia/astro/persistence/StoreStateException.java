/*
 * Persistence error type declared by the preference store's load method.
 */
package com.pelbetia.astro.persistence;

public class StoreStateException extends PersistenceException {
    public StoreStateException(String message) {
        super(message);
    }
}
