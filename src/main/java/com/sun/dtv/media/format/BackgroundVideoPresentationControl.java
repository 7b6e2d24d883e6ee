/*
 * Control of where video sits in the background plane: a Transformation bundles the clip region,
 * the horizontal and vertical scaling and the screen position, and is read with getTransformation
 * and applied with setTransformation. Listeners are added and removed in pairs.
 */
package com.sun.dtv.media.format;

import javax.media.Control;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.geom.Rectangle;

/**
 * Control of the clipping, scaling and position of the video in the background plane.
 */
public interface BackgroundVideoPresentationControl extends Control {

    public Transformation getTransformation();

    /**
     * Takes an animate flag as well as the new Transformation, and returns a Transformation to the
     * caller.
     */
    public Transformation setTransformation(Transformation transformation, boolean animate);

    public Rectangle getActiveVideoOnScreenRectangle();

    public Rectangle getActiveVideoRectangle();

    public Rectangle getTotalVideoRectangle();

    public Dimension getActualVideoSize();

    public Dimension getDecodedVideoSize();

    public Dimension getInputSize();

    public float[] getHorizontalScalingFactors();

    public float[] getVerticalScalingFactors();

    public void addVideoPresentationListener(VideoPresentationListener listener);

    public void removeVideoPresentationListener(VideoPresentationListener listener);
}
