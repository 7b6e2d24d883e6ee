package com.sun.dtv.lwuit.util;

import java.util.HashMap;

/**
 * Forward reference to a resource, bound after all resources are loaded
 */
class LegacyResources$RetrieveFromLegacy implements Resources$LateBind {
        String key;

        LegacyResources$RetrieveFromLegacy(Resources resources, String key) {
            owner = resources;
            this.key = key;
        }

        /**
         * Returns what the map holds for the name, or null if absent; the caller then swaps in a
         * chunk's target.
         */
        public Object bind(HashMap h) {
            return h.get(key);
        }
    
    private final Resources owner;
}
