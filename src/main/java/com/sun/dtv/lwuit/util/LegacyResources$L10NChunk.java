/*
 * Reads a legacy translation entry into a table keyed by language, where each value is a table
 * mapping every message key to its text in that language.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This is the internal legacy translation chunk.
 */
class LegacyResources$L10NChunk extends Resources$Chunk {

    Hashtable strings;

    public LegacyResources$L10NChunk(LegacyResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        short keyCount = owner.in.readShort();
        short langCount = owner.in.readShort();
        strings = new Hashtable(keyCount);
        String[] keys = new String[keyCount];
        for(int i = 0 ; i < keyCount ; i++) {
            keys[i] = owner.in.readUTF();
        }
        // Each language gives its name and then one string per key, in the order the keys were
        // read.
        for(int i = 0 ; i < langCount ; i++) {
            strings.put(owner.in.readUTF(), new LegacyResources$L10NProperty(resources, keys));
        }
    }

    public Object getTarget() {
        return strings;
    }
    private final LegacyResources owner;
}
