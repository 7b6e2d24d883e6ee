package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.plaf.Border;

import java.util.HashMap;

/**
 * BaseBorderChunk - base class for border types that are not of type Image border
 */
abstract class Resources$BaseBorderChunk implements Resources$LateBind {

    Border border;
    private final Resources resources;
    
    Resources$BaseBorderChunk(Resources resources) {
        this.resources = resources;
    }
    
    Border getBorder() {
        
        return border;
    }

    /**
     * Non-image borders are complete once read, so binding ignores the map and returns the border.
     */
    public Object bind(HashMap chunks) {
        return border;
    }
}
