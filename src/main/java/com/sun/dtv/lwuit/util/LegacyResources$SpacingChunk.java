/*
 * Reads four bytes as top, right, bottom and left, each masked to 0 to 255, and prints them as
 * "top,right,bottom,left"; the opaque flag is kept but not printed.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;

/**
 * Simple spacing holder
 */
class LegacyResources$SpacingChunk {
        int top, right, bottom, left;
        boolean opaque;
        public LegacyResources$SpacingChunk(LegacyResources resources, boolean opaque) throws IOException {
        	owner = resources;
                this.opaque = opaque;
                // A stored byte of -1 becomes 255.
                top = owner.in.readByte() & 0xff;
                right = owner.in.readByte() & 0xff;
                bottom = owner.in.readByte() & 0xff;
                left = owner.in.readByte() & 0xff;
            }

            public String toString() {
                return top + "," + right + "," + bottom + "," + left;
            }

	private final LegacyResources owner;
}
