/*
 * Keeps a data entry's raw bytes, read as a four-byte length followed by that many bytes. Each
 * getTarget call wraps the same array in a new stream, so callers never share a read position.
 */
package com.sun.dtv.lwuit.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * the data chunk handles special data 
 */
class Resources$DataChunk extends Resources$Chunk {

    byte[] data;
    private final Resources resources;

    public Resources$DataChunk(Resources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        this.resources = resources;
        
        data = Resources.readBlock(resources.in, resources.in.readInt());
    }

    public Object getTarget() {
        return new ByteArrayInputStream(data);
    }
}
