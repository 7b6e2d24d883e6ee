package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.plaf.Border;

import java.awt.Color;
import java.io.IOException;

/**
 * LineBorderChunk = color and thickness
 */
class Resources$LineBorderChunk extends Resources$BaseBorderChunk {
    boolean useDefault;
    byte thickness;
    int color;
    private final Resources resources;
    
    public Resources$LineBorderChunk(Resources resources) throws IOException {
        super(resources);
        this.resources = resources;
        
        // Thickness is always present. The color int follows only when useDefault is false;
        // otherwise color stays 0 and the border uses the default line color.
        useDefault = resources.in.readBoolean();
        thickness = resources.in.readByte();
        if(!useDefault) {
            color = resources.in.readInt();
        }
        border = Border.createLineBorder(thickness, useDefault ? null : new Color(color));
    }
}
