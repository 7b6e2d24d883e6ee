package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the internal JavaDTV theme chunk.
 */
class JavaDTVResources$ThemeChunk extends Resources$Chunk {

    Hashtable properties;

    /**
     * Reads length key/value entries. Each value's encoding follows from its key, so the key must
     * be read first and every value consumed in full before the next key.
     */
    public JavaDTVResources$ThemeChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        short length = owner.in.readShort();
        properties = new Hashtable(length);
        properties.put("name", tag);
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
            switch (Resources.htThemeTypes.get(typeKey.hashCode())) {
                case Resources.THEME_BACKGROUND:
                    value = new JavaDTVResources$BackgroundChunk(resources);
                    break;
                case Resources.THEME_BORDER:
                    // read with the JavaDTV layout; bound to its Border by bind()
                    value = new Resources$BorderChunk(resources, true);
                    break;
                case Resources.THEME_SPACING:
                    value = new JavaDTVResources$SpacingChunk(resources);
                    break;
                case Resources.THEME_COLOR:
                    // colours and transparencies take the text form of the legacy themes
                    value = Integer.toHexString(owner.in.readInt());
                    break;
                case Resources.THEME_FONT:
                    value = new LegacyResources$RetrieveFromLegacy(resources, owner.in.readUTF());
                    break;
                case Resources.THEME_TRANSPARENCY:
                    value = String.valueOf(owner.in.readByte() & 0xff);
                    break;
                default:
                    throw new IOException("Unknown property value: " + type);
            }
            properties.put(key, value);
        }
    }

    /**
     * Swaps font names, borders and backgrounds for their objects once every chunk of the file is
     * known; a reference to a missing resource leaves the property out.
     */
    void bind() {
        Enumeration e = properties.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object val = properties.get(key);
            if (val instanceof Resources$LateBind) {
                val = ((Resources$LateBind) val).bind(owner.chunkMap);
                if (val instanceof Resources$Chunk) {
                    val = ((Resources$Chunk) val).getTarget();
                }
                properties.remove(key);
                if (val != null) {
                    properties.put(key, val);
                }
            }
        }
    }

    public Object getTarget() {
        return properties;
    }
    private final JavaDTVResources owner;
}
