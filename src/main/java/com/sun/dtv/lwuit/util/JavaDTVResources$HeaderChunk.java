/*
 * Reads the header entry: two ignored bytes, a version and a list of strings; it yields no target
 * object.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;

/**
 * Internal holder for the resources header
 */
class JavaDTVResources$HeaderChunk extends Resources$Chunk {

    String[] strings;
    int version;

    public JavaDTVResources$HeaderChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        owner.in.skipBytes(2); // skip two bytes
        // The two halves are read high then low, so stored values 1 and 2 give a version of
        // 0x00010002.
        version = owner.in.readUnsignedShort() << 16 | owner.in.readUnsignedShort();
        short stringCount = owner.in.readShort();
        strings = new String[stringCount];
        for (int i = 0; i < stringCount; i++) {
            strings[i] = owner.in.readUTF();
        }
    }

    public Object getTarget() {
        return null;
    }
    private final JavaDTVResources owner;
}
