package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.HashMap;

/**
 * This is the internal JavaDTV theme chunk.
 */
class JavaDTVResources$ThemeChunk extends Resources$Chunk {

    HashMap properties;

    /**
     * Reads length key/value entries. Each value's encoding follows from its key, so the key must
     * be read first and every value consumed in full before the next key.
     */
    public JavaDTVResources$ThemeChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        short length = owner.in.readShort();
        properties = new HashMap(length);
        for (int iter = 0; iter < length; iter++) {
            String key = owner.in.readUTF();
            // For "Button.bgColor" the lookup key is "bgcolor"; a key without '.' uses the whole
            // key.
            int pos = key.indexOf('.');
            // the value type is looked up by the lower case name after the first '.'
            String typeKey = (pos == -1 ? key : key.substring(pos + 1)).toLowerCase();
            Object value = null;
            // An unrecognised suffix throws an IOException, which leaves this constructor and the
            // enclosing loader.
            switch (Resources.htThemeTypes.useKey(typeKey.hashCode())) {
                case 4:
                    value = new JavaDTVResources$BackgroundChunk(resources);
                    break;
                case 5:
                    // Only the built border is kept, not the chunk.
                    value = new Resources$BorderChunk(resources, false).border;
                    break;
                case 2:
                    value = new JavaDTVResources$SpacingChunk(resources);
                    break;
                case 0:
                    value = new Integer(owner.in.readInt());
                    break;
                case 3:
                    value = owner.in.readUTF();
                    break;
                case 1:
                    value = new Byte(owner.in.readByte());
                    break;
                default:
                    throw new IOException("Unknown property value: " + type);
            }
            properties.put(key, value);
        }
    }

    public Object getTarget() {
        return null;
    }
    private final JavaDTVResources owner;
}
