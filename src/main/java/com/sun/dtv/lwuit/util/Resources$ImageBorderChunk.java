package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Image;
import com.sun.dtv.lwuit.plaf.Border;

import java.io.IOException;
import java.util.HashMap;

/**
 * ImageBorderChunk - image border
 */
class Resources$ImageBorderChunk extends Resources$BaseBorderChunk {

    String[] imageNames;
    private final Resources resources;     
    
    public Resources$ImageBorderChunk(Resources resources) throws IOException {
        super(resources);
        this.resources = resources;
        
        // The count is a signed byte, so it allows at most 127 names. A negative count is
        // rejected.
        byte len = resources.in.readByte();
        if (len < 0) {
            throw new IOException("Invalid image border size: " + len);
        }
        imageNames = new String[len];
        for(int iter = 0 ; iter < len ; iter++) {
            imageNames[iter] = resources.in.readUTF();
        }
    }

    /**
     * Names are resolved against the full chunk map. An absent name leaves its part empty, and a
     * non-image chunk fails with ClassCastException.
     */
    public Object bind(HashMap chunks) {
        Image[] images = new Image[imageNames.length];
        for(int iter = images.length - 1 ; iter >= 0 ; iter--) {
            Object o = chunks.get(imageNames[iter]);
            // plain and indexed images of either format; a missing name leaves the part empty
            if (o != null) {
                images[iter] = (Image) ((Resources$Chunk)o).getTarget();
            }
        }
        
        // Eight names give eight images with no center. Two and three names use the short forms.
        // Any other count is treated as nine, and fewer than nine names then throw
        // ArrayIndexOutOfBoundsException.
        switch(imageNames.length) {
            case 8: // no center
                border = Border.createImageBorder(images[0], images[1], images[2], images[3], images[4], images[5], images[6], images[7], null);                    
                break;
            case 2: // two images
                border = Border.createImageBorder(images[0], images[1], null);
                break;
            case 3: // three images
                border = Border.createImageBorder(images[0], images[1], images[2]);
                break;
            default: // all
                border = Border.createImageBorder(images[0], images[1], images[2], images[3], images[4], images[5], images[6], images[7], images[8]);
                break;
        }
        return border;
    }

}
