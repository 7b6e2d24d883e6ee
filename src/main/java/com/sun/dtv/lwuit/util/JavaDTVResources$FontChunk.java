/*
 * Reads a JavaDTV font entry: a style byte, then three optional parts, each behind its own boolean
 * flag, namely embedded TrueType bytes, a font name, and a bitmap part made of an image entry plus
 * a glyph table. getTarget() turns the parts that were present into one Font and caches it,
 * preferring the bitmap part when it exists.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Font;
import com.sun.dtv.lwuit.Image;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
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
    Font font;

    public JavaDTVResources$FontChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        // The flags must be read in this order (TrueType, name, bitmap), because each optional
        // part sits between them in the stream.
        style = owner.in.readByte();
        boolean isTTF = owner.in.readBoolean();
        if (isTTF) {
            int dataLen = owner.in.readInt();
            data = new byte[dataLen];
            owner.in.readFully(data);
        }
        boolean isBitmapExist = owner.in.readBoolean();
        if (isBitmapExist) {
            fontName = owner.in.readUTF();
        }
        boolean isVectorExist = owner.in.readBoolean();
        if (isVectorExist) {
            // The image body is read in place from the same stream, before the glyph table; -13 is
            // the type byte that JavaDTVResources also reads as an image entry.
            image = new JavaDTVResources$ImageChunk(resources, tag, (byte) -13);
            glyphCount = owner.in.readShort();
            glyphCodes = new short[glyphCount];
            glyphWidths = new byte[glyphCount];
            // Codes and widths are interleaved in the stream, one short and then one byte per
            // glyph; glyphCount is read as a signed short.
            for (int i = 0; i < glyphCount; i++) {
                glyphCodes[i] = owner.in.readShort();
                glyphWidths[i] = owner.in.readByte();
            }
            glyphSet = owner.in.readUTF();
        }
    }

    /**
     * The font is built on first request: a bitmap font from the glyph image, else a system font
     * of the embedded TrueType family or of the font name.
     */
    public Object getTarget() {
        if (font == null) {
            if (image != null) {
                int[] codes = new int[glyphCount];
                int[] widths = new int[glyphCount];
                for (int i = 0; i < glyphCount; i++) {
                    // The values are stored signed, so the masks restore the unsigned value: a
                    // code stored as -1 becomes 65535, and a width stored as -56 becomes 200.
                    codes[i] = glyphCodes[i] & 0xffff;
                    widths[i] = glyphWidths[i] & 0xff;
                }
                font = Font.createBitmapFont(tag, (Image) image.getTarget(), codes, widths, fontName);
            } else {
                String face = fontName;
                if (data != null) {
                    try {
                        java.awt.Font ttf = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new ByteArrayInputStream(data));
                        GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(ttf);
                        face = ttf.getFamily();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                font = Font.createSystemFont(face, style, Font.SIZE_MEDIUM);
            }
        }
        return font;
    }
    private final JavaDTVResources owner;
}
