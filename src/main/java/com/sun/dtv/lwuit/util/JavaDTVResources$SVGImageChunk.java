/*
 * Reads an SVG record: length-prefixed SVG bytes, a name, a scaled flag, width and height, then
 * length-prefixed fallback bytes, which JavaDTVResources$ImageChunk decodes as the image it
 * returns.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;

/**
 * This is the image chunk available via an SVG resource file
 */
class JavaDTVResources$SVGImageChunk {

    byte[] svgData;
    String name;
    boolean scaled;
    float width;
    float height;
    byte[] fallbackData;

    public JavaDTVResources$SVGImageChunk(JavaDTVResources resources) throws IOException {
        owner = resources;
        // readFully fills the whole array or throws EOFException, so a stream that ends early
        // fails here.
        svgData = new byte[owner.in.readInt()];
        owner.in.readFully(svgData);
        name = owner.in.readUTF();
        scaled = owner.in.readBoolean();
        width = owner.in.readFloat();
        height = owner.in.readFloat();
        fallbackData = new byte[owner.in.readInt()];
        owner.in.readFully(fallbackData);
    }
    private final JavaDTVResources owner;
}
