package com.sun.dtv.lwuit.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * the data chunk handles special data 
 */
class Resources$DataChunk extends Resources$Chunk {

    byte[] data;
    private final Resources resources;

    public Resources$DataChunk(Resources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        this.resources = resources;
        
        // The payload is a 4-byte length followed by that many bytes, and it is held fully in
        // memory.
        data = readBlock(resources.in, resources.in.readInt());
    }

    private static byte[] readBlock(InputStream input, int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid data size: " + size);
        }
        byte[] buf = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = size;
        while (remaining > 0) {
            int n = input.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new IOException("Unexpected end of data: " + remaining + " of " + size + " bytes missing");
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public Object getTarget() {
        // A new stream on each call, so callers never share or consume one another's read
        // position.
        return new ByteArrayInputStream(data);
    }
}
