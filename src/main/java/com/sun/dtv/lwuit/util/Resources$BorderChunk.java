/*
 * Reads one border entry: an unsigned type byte selects a border reader, which consumes the rest
 * of the entry from the shared stream. Empty borders are built directly. Every other type is kept
 * as a chunk object and turned into a Border by bind, because image borders need the full chunk
 * map to find their images.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.plaf.Border;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a border of one of the supported border types
 */
class Resources$BorderChunk implements Resources$LateBind {

    int type;
    Object border;
    private final Resources resources;

    public Resources$BorderChunk(Resources resources, boolean javaDTV) throws IOException {
        this.resources = resources;
        
        // A type value matched by no case, such as 3, reads nothing more and leaves border null,
        // so bind returns null.
        type = resources.in.readUnsignedByte();
        switch (type) {

            case Resources.BORDER_TYPE_EMPTY:
                border = Border.createEmpty();
                break;
                
            case Resources.BORDER_TYPE_LINE:
                border = new Resources$LineBorderChunk(resources);
                break;

            case Resources.BORDER_TYPE_ROUNDED:
                border = new Resources$RoundedBorderChunk(resources);
                break;
                
            case Resources.BORDER_TYPE_ETCHED_LOWERED:
                border = new Resources$EtchedBorderChunk(resources, false);
                break;
                
            case Resources.BORDER_TYPE_ETCHED_RAISED:
                border = new Resources$EtchedBorderChunk(resources, true);
                break;  
                
            case Resources.BORDER_TYPE_BEVEL_RAISED:
                border = new Resources$BevelBorderChunk(resources, true);
                break;                      
            case Resources.BORDER_TYPE_BEVEL_LOWERED:
                border = new Resources$BevelBorderChunk(resources, false);
                break;                      
                
            case Resources.BORDER_TYPE_IMAGE:
                border = new Resources$ImageBorderChunk(resources);
                // Non-Java-DTV files store one extra boolean after an image border; it is read and
                // discarded to keep the stream aligned.
                if(!javaDTV) {
                    resources.in.readBoolean();
                }
                break;                                                          
        }
    }
    
    public Object bind(HashMap chunks) {
        if(border instanceof Resources$LateBind) {
            return ((Resources$LateBind)border).bind(chunks);
        }
        return border;
    }
}
