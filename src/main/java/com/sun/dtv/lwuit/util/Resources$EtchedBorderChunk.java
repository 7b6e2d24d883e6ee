/*
 * Builds a raised or lowered etched border from the resource stream. A flag selects the default
 * colors; otherwise a highlight RGB int and then a shadow RGB int follow.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.plaf.Border;

import java.awt.Color;
import java.io.IOException;

/**
 * EtchedBorderChunk - raised or lowered etchings
 */
class Resources$EtchedBorderChunk extends Resources$BaseBorderChunk {

    boolean useDefault;
    boolean raised;
    int highlight;
    int shadow;
    private final Resources resources;

    
    public Resources$EtchedBorderChunk(Resources resources, boolean raised) throws IOException {
        super(resources);
        this.resources = resources;
        
        this.raised = raised;
        useDefault = resources.in.readBoolean();
        if(useDefault) {
            border = this.raised ? Border.createEtchedRaised() : Border.createEtchedLowered();
        } else {
            highlight = resources.in.readInt();
            shadow = resources.in.readInt();
            // Color(int) ignores the alpha byte of the stored values, so only the RGB part of
            // highlight and shadow takes effect.
            border = this.raised ? Border.createEtchedRaised(new Color(highlight), new Color(shadow)) : Border.createEtchedLowered(new Color(highlight), new Color(shadow));
        }
    }
}
