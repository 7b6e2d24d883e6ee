/*
 * Fills itself with keyCount string pairs. Java evaluates arguments left to right, so the first
 * string of each pair is the key, and a repeated key keeps its later value.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This is the internally used L10N hashtable
 */
class JavaDTVResources$L10NProperty extends Hashtable {

    public JavaDTVResources$L10NProperty(JavaDTVResources resources, int keyCount) throws IOException {
        super(keyCount);
        owner = resources;
        for (int i = 0; i < keyCount; i++) {
            put(owner.in.readUTF(), owner.in.readUTF());
        }
    }
    private final JavaDTVResources owner;
}
