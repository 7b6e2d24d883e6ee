package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.animations.Animation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An image held as an AWT image. Drawing into it goes through getGraphics, which marks it dirty.
 */
public class Image implements Animation {
    /**
     * The component showing this image, used when the image is registered as an animation.
     */
    Component owner;
    boolean dirty;
    private java.awt.Image image;

    public Image(java.awt.Image image) {
        this.image = image;
    }

    /**
     * A new fully transparent image.
     */
    public static Image createImage(int width, int height) {
        return new Image(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * Decodes an encoded image (PNG, JPEG, GIF ...).
     */
    public static Image createImage(byte[] data, int offset, int length) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data, offset, length));
            if(img == null) {
                throw new IllegalArgumentException("Unsupported image format");
            }
            return new Image(img);
        } catch(IOException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    public static Image createImage(int[] argb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, width, height, argb, 0, width);
        return new Image(img);
    }

    public Graphics getGraphics() {
        return new Graphics(this);
    }

    public java.awt.Graphics getAWTGraphics() {
        return image.getGraphics();
    }

    public java.awt.Image getAWTImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth(null);
    }

    public int getHeight() {
        return image.getHeight(null);
    }

    public Image scaled(int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = img.getGraphics();
        g.drawImage(getAWTImage(), 0, 0, width, height, null);
        g.dispose();
        return new Image(img);
    }

    /**
     * The pixels as ARGB values, row by row.
     */
    public int[] getRGB() {
        int w = getWidth();
        int h = getHeight();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = img.getGraphics();
        g.drawImage(getAWTImage(), 0, 0, null);
        g.dispose();
        return img.getRGB(0, 0, w, h, null, 0, w);
    }

    /**
     * The red component (0-255) of every pixel, row by row.
     */
    public int[] getRed() {
        int[] rgb = getRGB();
        for(int i = 0 ; i < rgb.length ; i++) {
            rgb[i] = (rgb[i] >> 16) & 0xff;
        }
        return rgb;
    }

    public boolean isAnimation() {
        return false;
    }

    public void dispose() {
        image.flush();
    }

    public boolean animate() {
        return false;
    }

    public void paint(Graphics g) {
        g.drawImage(this, 0, 0);
    }
}
