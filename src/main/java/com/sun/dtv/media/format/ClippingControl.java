package com.sun.dtv.media.format;

import javax.media.Control;

import com.sun.dtv.lwuit.geom.Rectangle;

/**
 * Control of the region of the video source that is presented.
 */
public interface ClippingControl extends Control {

    public Rectangle getRegion();

    public Rectangle setRegion(Rectangle region);
}
