package com.sun.dtv.lwuit.util;

import java.util.HashMap;

/**
 * A resource entry resolved against the map of all chunks
 */
interface Resources$LateBind {
    /**
     * Receives the tag-to-chunk map and returns the finished resource object.
     */
    public Object bind(HashMap chunks);
}
