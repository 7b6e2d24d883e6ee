/*
 * Holds a plane's pixel resolution. The package-private constructor lets Plane set it from its
 * first supported resolution.
 */
package com.sun.dtv.ui;

import com.sun.dtv.lwuit.geom.Dimension;

/**
 * The configuration a plane runs with.
 */
public class PlaneSetup {
    private final Dimension pixelResolution;

    PlaneSetup(Dimension pixelResolution) {
        this.pixelResolution = pixelResolution;
    }

    public Dimension getPixelResolution() {
        return pixelResolution;
    }
}
