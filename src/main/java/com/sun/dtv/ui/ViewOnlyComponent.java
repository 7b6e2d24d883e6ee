package com.sun.dtv.ui;

/**
 * A component that only shows content and takes no input.
 */
public interface ViewOnlyComponent {
}
