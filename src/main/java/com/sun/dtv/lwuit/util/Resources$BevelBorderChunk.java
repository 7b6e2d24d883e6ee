/*
 * Builds a raised or lowered bevel border while the constructor reads the resource stream. A flag
 * selects the default bevel colors; otherwise four RGB ints follow.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.plaf.Border;

import java.awt.Color;
import java.io.IOException;

/**
 * BevelBorderChunk - raised or lowered bevels
 */
class Resources$BevelBorderChunk extends Resources$BaseBorderChunk {

    boolean useDefault;
    boolean raised;
    int highlightOuter;
    int highlightInner;
    int shadowOuter;
    int shadowInner;
    private final Resources resources;
    
    public Resources$BevelBorderChunk(Resources resources, boolean raised) throws IOException {
        super(resources);
        this.resources = resources;
        
        this.raised = raised;
        useDefault = resources.in.readBoolean();
        if(useDefault) {
            border = this.raised ? Border.createBevelRaised() : Border.createBevelLowered();
        } else {
            // Order matters: outer highlight, inner highlight, outer shadow, inner shadow, each
            // passed to Color(int), which ignores the alpha byte.
            highlightOuter = resources.in.readInt();
            highlightInner = resources.in.readInt();
            shadowOuter = resources.in.readInt();
            shadowInner = resources.in.readInt();
            border = this.raised ? 
                Border.createBevelRaised(new Color(highlightOuter), new Color(highlightInner), new Color(shadowOuter), new Color(shadowInner)) : 
                Border.createBevelLowered(new Color(highlightOuter), new Color(highlightInner), new Color(shadowOuter), new Color(shadowInner));
        }
    }
}
