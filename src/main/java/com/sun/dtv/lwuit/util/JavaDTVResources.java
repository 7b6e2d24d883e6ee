/*
 * Loads a JavaDTV resource file from a stream already positioned after its entry count. Each entry
 * is a type byte, a tag and a body, and the type byte chooses the body's reader; each reader
 * consumes its body from the shared in stream while it is constructed. Once every entry is read,
 * prepareHM() runs, and each theme entry's bind() swaps its references for the objects they name.
 */
package com.sun.dtv.lwuit.util;

import java.io.DataInputStream;

/**
 * Resources loader for the JavaDTV resource format
 */
class JavaDTVResources extends Resources {

    // Image types
    final static int IMG_PLAIN = 0xF1;
    final static int IMG_PLAIN_ALT = 0xF2;
    final static int IMG_INDEXED = 0xF3;
    final static int IMG_ANIMATED = 0xF4;
    final static int IMG_SVG = 0xF5;

    final static int CODE_0 = 0;
    final static int CODE_1 = 1;
    final static int CODE_2 = 2;

    final static int CODE_3 = 0;
    final static int FLAG_16 = 0x10;
    final static int FLAG_8 = 0x08;

    final static int CODE_4 = 0;
    final static int FLAG_32 = 0x20;
    final static int FLAG_64 = 0x40;

    // Background types
    final static int BG_TYPE_1 = 0xF1;
    final static int BG_TYPE_2 = 0xF2;
    final static int BG_TYPE_3 = 0xF3;
    final static int BG_TYPE_4 = 0xF4;
    final static int BG_TYPE_5 = 0xF5;
    final static int BG_TYPE_6 = 0xF6;
    final static int BG_TYPE_7 = 0xF7;
    final static int BG_TYPE_8 = 0xF8;

    final static int FONT_TYPE_1 = 0xF1;
    final static int FONT_TYPE_2 = 0xF2;
    final static int FONT_TYPE_3 = 0xF3;
    final static int FONT_TYPE_4 = 0xF4;
    final static int FONT_TYPE_5 = 0xF5;

    JavaDTVResources(DataInputStream din, int resCount) throws Exception {
        in = din;
        // types, tags and chunks are parallel arrays indexed by entry position.
        types = new byte[resCount];
        tags = new String[resCount];
        chunks = new Resources$Chunk[resCount];
        byte type;
        for (int iter = 0; iter < resCount; iter++) {
            // Entries are read back to back, so each body reader must consume exactly its own
            // bytes before the next type byte is read.
            type = types[iter] = din.readByte();
            tags[iter] = din.readUTF();
            // the type byte selects the chunk reader
            switch (types[iter]) {
                case -13:
                    chunks[iter] = new JavaDTVResources$ImageChunk(this, tags[iter], type);
                    break;
                case -4:
                    chunks[iter] = new JavaDTVResources$FontChunk(this, tags[iter], type);
                    break;
                case -14:
                    chunks[iter] = new JavaDTVResources$ThemeChunk(this, tags[iter], type);
                    break;
                case -8:
                    chunks[iter] = new Resources$AnimationImageChunk(this, tags[iter], type);
                    break;
                case -6:
                    chunks[iter] = new Resources$DataChunk(this, tags[iter], type);
                    break;
                case -7:
                    chunks[iter] = new JavaDTVResources$L10NChunk(this, tags[iter], type);
                    break;
                // -1 is the header entry; any type byte not listed here leaves its slot null and
                // reads no body.
                case -1:
                    chunks[iter] = new JavaDTVResources$HeaderChunk(this, tags[iter], type);
                    break;
            }
        }
        prepareHM();
        // theme references are bound once every entry has been read
        for (int iter = 0; iter < resCount; iter++) {
            // Each theme replaces its own properties in place; other entry kinds are left as read.
            if (chunks[iter] instanceof JavaDTVResources$ThemeChunk) {
                ((JavaDTVResources$ThemeChunk) chunks[iter]).bind();
            }
        }
    }
}
