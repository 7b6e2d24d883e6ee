package com.sun.dtv.ui;

import com.sun.dtv.lwuit.geom.Dimension;

/**
 * A graphics plane of the screen, with the resolutions it supports and its current setup.
 */
public abstract class Plane {
    private final Capabilities capabilities;
    private PlaneSetup setup;

    protected Plane(Dimension[] resolutions) {
        capabilities = new Capabilities(resolutions);
        setup = new PlaneSetup(resolutions[0]);
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public PlaneSetup getCurrentSetup() {
        return setup;
    }
}
