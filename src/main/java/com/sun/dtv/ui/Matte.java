package com.sun.dtv.ui;

/**
 * An alpha matte applied to a component.
 */
public interface Matte {
}
