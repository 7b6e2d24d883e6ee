/*
 * Reads a legacy image entry: type -12 becomes an indexed image, and any other type a plain image
 * loaded by the owner. getTarget() returns the plain image when present, else the indexed image's
 * target.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Image;

import java.io.IOException;

/**
 * Internal holder for image data
 */
class LegacyResources$ImageChunk extends Resources$Chunk {

    /**
     * Single plain image
     */
    Image image;

    /**
     * Single indexed image
     */
    Resources$IndexedImageChunk indexedImage;

    public LegacyResources$ImageChunk(LegacyResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        // type is the entry's type byte, passed in by LegacyResources.
        switch(type) {
            case -12:
                indexedImage = new Resources$IndexedImageChunk(resources, tag, type);
                break;
            default:
                image = owner.loadImage();
                break;
        }
    }

    public Object getTarget() {
        return image != null ? image : indexedImage.getTarget();
    }

    private final LegacyResources owner;
}
