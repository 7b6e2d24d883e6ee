/*
 * Loads a legacy resource file from a stream already positioned after its entry count, reading
 * each entry's type byte, tag and body in turn into parallel arrays. The type byte picks the body
 * reader, and each reader consumes its own bytes from the shared in stream as it is built. After
 * prepareHM(), each theme's placeholder values are bound against chunkMap and replaced with the
 * objects they resolve to.
 */
package com.sun.dtv.lwuit.util;

import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Resources loader for the legacy resource format
 */
class LegacyResources extends Resources {

	
	/**
	 * Debug output follows EmulatorFrame.running, fixed once when the class loads.
	 */
	private static final boolean DEBUG = EmulatorFrame.running;
	
    /**
     * Lets LegacyResources$ThemeChunk print its trace under the same switch.
     */
    static boolean isDebug() {
    	return DEBUG;
    }
    LegacyResources(DataInputStream din, int resCount) throws Exception {
        in = din;
        types = new byte[resCount];
        tags = new String[resCount];
        chunks = new Resources$Chunk[resCount];
        for (int iter = 0; iter < resCount; iter++) {
            // origType keeps the byte as read, while type may be rewritten below.
            byte origType = types[iter] = din.readByte();
            byte type = types[iter];
            // themes are read by the legacy theme reader, keeping their original type
            if(type == THEME_ALT_TYPE) {
                type = THEME_TYPE;
            }
            tags[iter] = din.readUTF();
            if(DEBUG) {
                System.out.println("legacy. tag: " + tags[iter] + ",type: " + Integer.toHexString(type&0xff));
            }
            // A type byte that matches no case leaves its slot null and reads no body.
            switch(type) {
                case IMAGE_TYPE:
                case IMAGE_ALT_TYPE:
                    chunks[iter] = new LegacyResources$ImageChunk(this, tags[iter], type);
                    break;
                case DATA_TYPE:
                    chunks[iter] = new Resources$DataChunk(this, tags[iter], type);
                    break;
                case L10N_TYPE:
                    chunks[iter] = new LegacyResources$L10NChunk(this, tags[iter], type);
                    break;
                case THEME_TYPE:
                    // origType is passed rather than type; otherwise the alternate theme layout
                    // would be read as the plain one.
                    chunks[iter] = new LegacyResources$ThemeChunk(this, tags[iter], origType);
                    break;
                case FONT_TYPE:
                    chunks[iter] = new LegacyResources$FontChunk(this, tags[iter], type);
                    break;
                case ANIMATION_TYPE:
                    chunks[iter] = new Resources$AnimationImageChunk(this, tags[iter], type);
                    break;
            }
        }
        prepareHM();

        // fix up all theme resources to expand to their correct data
        int i = chunks.length;
        // Walks entries from last to first. Each theme's LateBind value becomes whatever bind()
        // finds in chunkMap, and when that is a chunk, its getTarget() result; for example, a font
        // reference becomes the Font that a font chunk builds.
        while(--i >= 0) {
            if(chunks[i] instanceof LegacyResources$ThemeChunk) {
                Hashtable h = ((LegacyResources$ThemeChunk)chunks[i]).properties;
                Enumeration e = h.keys();
                while(e.hasMoreElements()) {
                    Object o = e.nextElement();
                    Object val = h.get(o);
                    if(val instanceof Resources$LateBind) {
                        val = ((Resources$LateBind)val).bind(chunkMap);
                        if(DEBUG) {
                            System.out.println("Late binding " + o);
                        }
                        if(val instanceof Resources$Chunk) {
                            val = ((Resources$Chunk)val).getTarget();
                        }
                        // The key is removed first, so a null result leaves it out instead of
                        // storing null, which Hashtable rejects.
                        h.remove(o);
                        // a reference to a missing resource leaves the property out
                        if(val != null) {
                            h.put(o, val);
                        }
                    }
                }
            }
        }
    }
}
