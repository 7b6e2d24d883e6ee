/*
 * Reads a JavaDTV translation entry into one table keyed by message name. Each value is a table of
 * langCount string pairs, and a "name" entry holds the tag; a message named "name" would replace
 * that entry.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This is the internal JavaDTV translation chunk.
 */
class JavaDTVResources$L10NChunk extends Resources$Chunk {

    Hashtable strings;

    public JavaDTVResources$L10NChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        short keyCount = owner.in.readShort();
        short langCount = owner.in.readShort();
        strings = new Hashtable(keyCount);
        strings.put("name", tag);
        String[] keys = new String[keyCount];
        for (int i = 0; i < keyCount; i++) {
            // All names come first in the stream, so the tables read after them match the keys by
            // position.
            keys[i] = owner.in.readUTF();
        }
        // one table of langCount pairs follows for each name read above
        for (int i = 0; i < keyCount; i++) {
            strings.put(keys[i], new JavaDTVResources$L10NProperty(resources, langCount));
        }
    }

    public Object getTarget() {
        return strings;
    }
    private final JavaDTVResources owner;
}
