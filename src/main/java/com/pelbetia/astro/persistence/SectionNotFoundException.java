/*
 * Persistence error type for a preference section that cannot be found.
 */
package com.pelbetia.astro.persistence;

public class SectionNotFoundException extends PersistenceException {
    public SectionNotFoundException(String message) {
        super(message);
    }
}
