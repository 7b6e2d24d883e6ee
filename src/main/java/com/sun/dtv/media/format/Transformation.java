package com.sun.dtv.media.format;

import com.sun.dtv.lwuit.geom.Point;
import com.sun.dtv.lwuit.geom.Rectangle;

/**
 * A clipping region of the video source, the horizontal and vertical scaling applied to it and
 * the position of the result on screen.
 */
public class Transformation {

    private Rectangle region;
    private float horizontalScalingFactor;
    private float verticalScalingFactor;
    private Point position;

    public Transformation(Rectangle region, float horizontalScalingFactor, float verticalScalingFactor, Point position) {
        this.region = region;
        this.horizontalScalingFactor = horizontalScalingFactor;
        this.verticalScalingFactor = verticalScalingFactor;
        this.position = position;
    }

    public Rectangle getRegion() {
        return region;
    }

    public float getHorizontalScalingFactor() {
        return horizontalScalingFactor;
    }

    public float getVerticalScalingFactor() {
        return verticalScalingFactor;
    }

    public Point getPosition() {
        return position;
    }
}
