/*
 * Reads a style byte and a set of name/value string pairs into two parallel arrays, so names[i]
 * goes with values[i].
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;

/**
 * This is the internal native-style font instance
 */
class JavaDTVResources$FontInstanceChunk {

    int style;
    String names[]; // font names
    String values[]; // font values

    public JavaDTVResources$FontInstanceChunk(JavaDTVResources resources) throws IOException {
        owner = resources;
        style = owner.in.readByte();
        // The count is a signed byte, so at most 127 pairs fit; all names come first in the
        // stream, then all values.
        byte npairs = owner.in.readByte();
        names = new String[npairs];
        values = new String[npairs];
        for (int i = 0; i < npairs; i++) {
            names[i] = owner.in.readUTF();
        }
        for (int i = 0; i < npairs; i++) {
            values[i] = owner.in.readUTF();
        }
    }
    private final JavaDTVResources owner;
}
