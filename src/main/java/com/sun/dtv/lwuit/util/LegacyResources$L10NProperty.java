/*
 * Reads one string per key from the stream, in array order, and stores it under that key; a
 * repeated key keeps its last value.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This is the internally used L10N hashtable
 */
class LegacyResources$L10NProperty extends Hashtable {

        public LegacyResources$L10NProperty(LegacyResources resources, String[] keys) throws IOException {
            super(keys.length);
            owner = resources;
            for(int i = 0 ; i < keys.length ; i++) {
                put(keys[i], owner.in.readUTF());
            }
        }

    private final LegacyResources owner;
}
