/*
 * Builds a rounded border from the resource stream: a default-color flag, the arc width and arc
 * height as signed bytes, then an RGB color int only when the flag is false.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.plaf.Border;

import java.awt.Color;
import java.io.IOException;

/**
 * RoundedBorderChunk, arc and color 
 */
class Resources$RoundedBorderChunk extends Resources$BaseBorderChunk {

    boolean useDefault;
    byte arcWidth;
    byte arcHeight;
    int color;
    private final Resources resources;

    
    public Resources$RoundedBorderChunk(Resources resources) throws IOException {
        super(resources);
        this.resources = resources;
        
        useDefault = resources.in.readBoolean();
        arcWidth = resources.in.readByte();
        arcHeight = resources.in.readByte();
        if(!useDefault) {
            color = resources.in.readInt();
        }
        // A null color is passed when useDefault is set, which leaves the color choice to Border.
        border = Border.createRoundBorder(arcWidth, arcHeight, useDefault ? null : new Color(color));
    }
}
