/*
 * Reads one theme background entry from the owner's stream and holds it until the theme binds it.
 * bind() looks the image name up in the map it is given, and JavaDTVResources$ThemeChunk.bind()
 * then replaces the property with that chunk's target, or drops the property when the lookup gives
 * null.
 */
package com.sun.dtv.lwuit.util;

import java.io.IOException;
import java.util.HashMap;

/**
 * Internal holder for a theme background
 */
class JavaDTVResources$BackgroundChunk implements Resources$LateBind {

    int type; // background type

    String imageName;

    int scale;

    int x, y;

    float scaleX, scaleY;

    float rotation;

    public JavaDTVResources$BackgroundChunk(JavaDTVResources resources) throws IOException {
        owner = resources;
        // Read as unsigned, so the type runs from 0 to 255; a value that matches no case reads no
        // further bytes and leaves every field at its default.
        type = owner.in.readUnsignedByte();
        switch (type) {
            case JavaDTVResources.BG_TYPE_1:
                imageName = owner.in.readUTF();
                break;
            case JavaDTVResources.BG_TYPE_2:
            case JavaDTVResources.BG_TYPE_3:
            case JavaDTVResources.BG_TYPE_4:
            case JavaDTVResources.BG_TYPE_5:
                imageName = owner.in.readUTF();
                scale = owner.in.readUnsignedByte();
                break;
            case JavaDTVResources.BG_TYPE_6:
            case JavaDTVResources.BG_TYPE_7:
            case JavaDTVResources.BG_TYPE_8:
                // These types carry a position, two scale factors and a rotation but no image
                // name, so imageName stays null.
                x = owner.in.readInt();
                y = owner.in.readInt();
                scaleX = owner.in.readFloat();
                scaleY = owner.in.readFloat();
                rotation = owner.in.readFloat();
                break;
        }
    }

    /**
     * The chunk of the named image, which the theme's bind() swaps in; null for a background
     * without an image.
     */
    public Object bind(HashMap h) {
        return h.get(imageName);
    }
    private final JavaDTVResources owner;
}
