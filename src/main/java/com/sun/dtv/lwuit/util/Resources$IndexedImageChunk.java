package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This indexed image chunk stores an image as a palette of up to 256 ARGB colors
 * followed by the image size and one palette index byte per pixel.<br>
 * <b>1 byte</b> - the number of colors in the image (0 means 256)
 * <b>X bytes</b>- each color is a 4 byte int that refers to the given color ARGB.
 * <b>2 bytes</b>- the width of the image
 * <b>2 bytes</b>- the height of the image
 * <b>X bytes</b>- 1 byte per pixel index referring to one of the palette colors (all bytes are unsigned values)
 */
class Resources$IndexedImageChunk extends Resources$Chunk {
    
    int [] palette; 
    int width;
    int height;
    byte[] pixels;
    Image image; // for caching
    private final Resources resources;

    public Resources$IndexedImageChunk(Resources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        this.resources = resources;
        
        // A count byte of 0 stands for 256, so the palette always has 1 to 256 entries.
        int count = resources.in.readUnsignedByte(); // # of colors
        if (count == 0) count = 256;
        palette = new int[count];
        
        for (int i = 0 ; i < count; i++) {
            palette[i] = resources.in.readInt(); // color
        }

        // Signed shorts; negatives are rejected. The product is then at most 32767 × 32767 =
        // 1,073,676,289, which fits in an int.
        width = resources.in.readShort();
        height = resources.in.readShort();
        if (width < 0 || height < 0) {
            throw new IOException("Invalid image size: " + width + "x" + height);
        }
        pixels = readBlock(resources.in, width * height);
        // A stream that ends before width × height bytes raises an error instead of leaving a
        // short pixel array.
        if (pixels.length != width * height) {
            throw new IOException("Unexpected end of image data");
        }

        
    }

    private static byte[] readBlock(InputStream input, int size) throws IOException {
        // size must be non-negative; the constructor ensures this before calling.
        byte[] buf = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = size;
        while (remaining > 0) {
            int n = input.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public Object getTarget() {
        // The first call expands indices to colors and caches the image. Palette and pixels are
        // then released, so later calls return only the cache. An index at or beyond the palette
        // size throws ArrayIndexOutOfBoundsException.
        if (image == null) {
            int[] colors = palette;
            byte[] indices = pixels;
            
            int[] rgbs = new int[width * height];
            for (int j=rgbs.length-1; j>=0; j--) {
                rgbs[j] = colors[indices[j] & 0xff]; // translate pixel index to RGB
            }
            
            palette = null;
            pixels = null;
            
            image = Image.createImage(rgbs, width, height);
        }
        return image;
    }
}
