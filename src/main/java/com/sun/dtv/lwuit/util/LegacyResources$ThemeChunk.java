/*
 * Reads a legacy theme entry into a Hashtable of property name to value, headed by a "name" entry
 * holding the tag. Each value is decoded by the type its key name maps to in
 * Resources.htThemeTypes. Font and background image references stay as RetrieveFromLegacy
 * placeholders until LegacyResources binds them after all entries load. Entries of THEME_ALT_TYPE
 * carry extra border bytes, which are read only when isTheme is set.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Font;

import java.io.IOException;
import java.util.Hashtable;

/**
 * This is the internal legacy theme chunk.
 */
class LegacyResources$ThemeChunk extends Resources$Chunk {

    Hashtable properties;

    public LegacyResources$ThemeChunk(LegacyResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        short length = owner.in.readShort();
        properties = new Hashtable(length);
        properties.put("name", tag);
        // The caller passes the entry's original type byte, so this still tells the alternate
        // layout apart after LegacyResources maps it to THEME_TYPE.
        boolean isTheme = type == Resources.THEME_ALT_TYPE;
        for(int iter = 0 ; iter < length ; iter++) {
            String key = owner.in.readUTF();
            int pos = key.indexOf('.');
            // the value type is looked up by the lower case name after the first '.'
            String typeKey = (pos == -1 ? key : key.substring(pos + 1)).toLowerCase();
            if(LegacyResources.isDebug()) {
                System.out.println("theme chunk: loading " + key);
            }
            Object value = null;
            // A key such as "Button.fgColor" is looked up as "fgcolor"; a key with no '.' is
            // looked up whole.
            switch(Resources.htThemeTypes.get(typeKey.hashCode())) {
                case Resources.THEME_BORDER:
                    value = new Resources$BorderChunk(resources, isTheme);
                    // In the alternate layout, a flag and an optional pressed border follow the
                    // border, then a flag and an optional focused border; these are stored under
                    // key+"Pressed" and key+"Focused".
                    if(isTheme && owner.in.readBoolean()) {
                        properties.put(key + "Pressed", new Resources$BorderChunk(resources, true).border);
                    }
                    if(isTheme && owner.in.readBoolean()) {
                        properties.put(key + "Focused", new Resources$BorderChunk(resources, true).border);
                    }
                    break;
                case Resources.THEME_PADDING:
                    value = new LegacyResources$SpacingChunk(resources, true).toString();
                    break;
                case Resources.THEME_COLOR:
                    value = Integer.toHexString(owner.in.readInt());
                    break;
                case Resources.THEME_FONT:
                    // true means a named font that is resolved later; false means a skipped byte,
                    // then style and size bytes for a system font with no face.
                    if(owner.in.readBoolean()) {
                        value = new LegacyResources$RetrieveFromLegacy(resources, owner.in.readUTF());
                    } else {
                        // skipped byte
                        owner.in.readByte();
                        value = Font.createSystemFont(null, owner.in.readByte(), owner.in.readByte());
                    }
                    break;
                case Resources.THEME_TRANSPARENCY:
                    value = String.valueOf(owner.in.readByte() & 0xff);
                    break;

                case Resources.THEME_SCALED_IMAGE:
                    // The value is set only when the flag is true; otherwise it stays null and no
                    // property is added.
                    if(owner.in.readBoolean()) {
                        value = "SCALED";
                    }
                    break;
                case Resources.THEME_MARGIN:
                    value = new LegacyResources$SpacingChunk(resources, false).toString();
                    break;
                case Resources.THEME_BGIMAGE:
                    value = new LegacyResources$RetrieveFromLegacy(resources, owner.in.readUTF());
                    break;

                default:
                    throw new IOException("Unknown property value: " + Integer.toHexString(type&0xff));
            }
            if(value != null) {
                properties.put(key, value);
            }
        }
    }

    public Object getTarget() {
        return properties;
    }
    private final LegacyResources owner;
}
