package com.sun.dtv.lwuit.util;

import java.io.IOException;

/**
 * This is the internal JavaDTV font bundle chunk.
 */
class JavaDTVResources$FontChunk extends Resources$Chunk {

    int style;
    byte[] data;
    String fontName;
    int glyphCount;
    short[] glyphCodes; // Glyph character codes
    byte[] glyphWidths; // Glyph widths
    JavaDTVResources$ImageChunk image;
    String glyphSet;

    /**
     * Three optional sections follow in fixed order, each behind its own presence flag: TTF bytes,
     * a bitmap font name, and a vector part. An absent section leaves its fields null or 0.
     */
    public JavaDTVResources$FontChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        style = owner.in.readByte();
        boolean isTTF = owner.in.readBoolean();
        if (isTTF) {
            int dataLen = owner.in.readInt();
            data = new byte[dataLen];
            owner.in.read(data);
        }
        boolean isBitmapExist = owner.in.readBoolean();
        if (isBitmapExist) {
            fontName = owner.in.readUTF();
        }
        boolean isVectorExist = owner.in.readBoolean();
        if (isVectorExist) {
            // The embedded image is read inline, with its type forced to -13, the signed form of
            // the image chunk type.
            image = new JavaDTVResources$ImageChunk(resources, tag, (byte) -13);
            glyphCount = owner.in.readShort();
            glyphCodes = new short[glyphCount];
            glyphWidths = new byte[glyphCount];
            // Each glyph entry is a short code followed by a one-byte width, 3 bytes per glyph.
            for (int i = 0; i < glyphCount; i++) {
                glyphCodes[i] = owner.in.readShort();
                glyphWidths[i] = owner.in.readByte();
            }
            glyphSet = owner.in.readUTF();
        }
    }

    public Object getTarget() {
        return null;
    }
    private final JavaDTVResources owner;
}
