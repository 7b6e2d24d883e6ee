package com.sun.dtv.lwuit.util;

import java.io.IOException;

/**
 * Internal holder for the spacing object
 */
class JavaDTVResources$SpacingChunk {

    byte top, right, bottom, left;

    /**
     * Four signed bytes in top, right, bottom, left order. Values above 127 come back negative,
     * unlike the legacy spacing, which masks to 0..255.
     */
    public JavaDTVResources$SpacingChunk(JavaDTVResources resources) throws IOException {
        owner = resources;
        top = owner.in.readByte();
        right = owner.in.readByte();
        bottom = owner.in.readByte();
        left = owner.in.readByte();
    }

    /**
     * Lists top, right, bottom, left, as in "2,4,2,4", the form UIManager reads spacing in.
     */
    public String toString() {
        return top + "," + right + "," + bottom + "," + left;
    }
    private final JavaDTVResources owner;
}
