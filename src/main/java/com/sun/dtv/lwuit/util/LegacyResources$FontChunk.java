/*
 * Reads a legacy bitmap font entry (the glyph image, a character table and a font name) and builds
 * the bitmap font from them on the first getTarget() call, caching it for later calls.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Font;
import com.sun.dtv.lwuit.Image;

import java.io.IOException;
import java.util.HashMap;

/**
 * This is the internal legacy bitmap font chunk
 */
class LegacyResources$FontChunk extends Resources$Chunk implements Resources$LateBind {

    Image image;
    int charCount;
    int[] charCodes;
    int[] charWidths;
    String fontName;
    Font font;

    public LegacyResources$FontChunk(LegacyResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;

        // load the image
        image = owner.loadImage();
        // The count is a signed short; codes and widths are read as unsigned values, so codes
        // range from 0 to 65535 and widths from 0 to 255.
        charCount = owner.in.readShort();
        charCodes = new int[charCount];
        charWidths = new int[charCount];
        for(int i = 0 ; i < charCount ; i++) {
            charCodes[i] = owner.in.readUnsignedShort();
            charWidths[i] = owner.in.readUnsignedByte();
        }
        fontName = owner.in.readUTF();
    }

    public Object bind(HashMap h) {
        return null;
    }

    public Object getTarget() {
        if(font == null) {
            return font = Font.createBitmapFont(tag, image, charCodes, charWidths, fontName);
        }
        return font;
    }
    private final LegacyResources owner;
}
