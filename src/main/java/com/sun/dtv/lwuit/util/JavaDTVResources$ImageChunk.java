/*
 * Reads one JavaDTV image entry whose leading unsigned byte picks the form: a plain image loaded
 * by the owner, an indexed image, an animation or an SVG record. getTarget() checks the forms in
 * order (indexed, then animation, then the plain image or the SVG fallback image), so the field
 * the constructor filled decides the result.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Image;

import java.io.IOException;

/**
 * Internal holder for image data
 */
class JavaDTVResources$ImageChunk extends Resources$Chunk {

    int imageType;

    /**
     * Single plain image
     */
    Image image;

    /**
     * Single indexed image
     */
    Resources$IndexedImageChunk indexedImage;

    /**
     * Single image animation
     */
    Resources$AnimationImageChunk animation;

    /**
     * Single SVG image.
     */
    JavaDTVResources$SVGImageChunk svg;

    public JavaDTVResources$ImageChunk(JavaDTVResources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        owner = resources;
        // An imageType that matches no case reads nothing more, and getTarget() then returns null.
        imageType = owner.in.readUnsignedByte();
        switch (imageType) {
            case JavaDTVResources.IMG_PLAIN:
            case JavaDTVResources.IMG_PLAIN_ALT:
                image = owner.loadImage();
                break;
            case JavaDTVResources.IMG_INDEXED:
                indexedImage = new Resources$IndexedImageChunk(resources, tag, type);
                break;
            case JavaDTVResources.IMG_ANIMATED:
                // -8 is the type byte that JavaDTVResources reads as an animation entry.
                animation = new Resources$AnimationImageChunk(resources, tag, (byte) -8);
                break;
            case JavaDTVResources.IMG_SVG:
                svg = new JavaDTVResources$SVGImageChunk(resources);
                break;
            default:
                break;
        }
    }

    public Object getTarget() {
        if (indexedImage != null) {
            return indexedImage.getTarget();
        }
        if (animation != null) {
            return animation.getTarget();
        }
        // The decoded fallback is stored in image, so it is decoded on the first call only.
        if (image == null && svg != null) {
            // SVG is not rendered here; its fallback image stands for it
            image = Image.createImage(svg.fallbackData, 0, svg.fallbackData.length);
        }
        return image;
    }
    private final JavaDTVResources owner;
}
