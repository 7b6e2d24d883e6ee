/*
 * Holds a plane's supported resolutions, set once by the package-private constructor.
 */
package com.sun.dtv.ui;

import com.sun.dtv.lwuit.geom.Dimension;

/**
 * What a plane supports.
 */
public class Capabilities {
    private final Dimension[] resolutions;

    Capabilities(Dimension[] resolutions) {
        this.resolutions = resolutions;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Dimension[] getSupportedScreenResolutions() {
        return resolutions;
    }
}
