/*
 * Reads count key/value pairs of modified-UTF-8 strings from the resource stream into a map. A
 * repeated key keeps its last value, and a count of zero gives an empty map.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.HashMap;

/**
 * an L10N property in a localization bundle
 */
class Resources$L10NProperty {
    HashMap map;
    private final Resources resources;       

    // number of pairs
    public Resources$L10NProperty(Resources resources, int count) throws IOException {
        this.resources = resources;
        
        map = new HashMap(count);
        for (int j=0; j<count; j++) 
            {
            String key   = resources.in.readUTF();
            String value = resources.in.readUTF();

            map.put(key, value);
            }
    }

}
