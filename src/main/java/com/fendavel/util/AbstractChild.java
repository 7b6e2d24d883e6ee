/*
 * Base for objects bound at construction to one ScarceResourceReservation, each reporting
 * readiness.
 */
package com.fendavel.util;

public abstract class AbstractChild {

    private final ScarceResourceReservation parent;

    public AbstractChild(ScarceResourceReservation parent) {
        this.parent = parent;
    }

    abstract boolean isReady();
}
