/*
 * Measures and draws text in one of two modes. With no bitmap, an AWT font does the work, and its
 * FontMetrics come from one shared 1x1 scratch graphics. With a bitmap, each character is looked
 * up in charCodes and copied from its slice of the image strip, at an x offset computed once when
 * the font is built. The width helpers all reduce to stringWidth, and the drawing helpers all
 * reduce to drawString, which moves x right by each glyph's width.
 */
package com.sun.dtv.lwuit;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * A system font backed by an AWT font, or a bitmap font whose glyphs are cut from one image strip.
 * Strings are drawn with y at the top of the text.
 */
public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    /**
     * A scratch graphics that is never drawn on, so metrics can be taken before any screen exists;
     * every AWT-backed Font shares it.
     */
    private static final java.awt.Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    static Font defaultFont = new Font(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 20));

    private java.awt.Font font;
    private FontMetrics metrics;

    private String name;
    private Image bitmap;
    private int[] charCodes;
    private int[] charWidths;
    private int[] charOffsets;

    /**
     * Bitmap fonts also pass through here, so metrics is never null even when the bitmap path does
     * the drawing.
     */
    Font(java.awt.Font font) {
        this.font = font;
        metrics = measure.getFontMetrics(font);
    }

    public static Font getDefaultFont() {
        return defaultFont;
    }

    /**
     * face is a font family name, null for the default one. The size is SIZE_SMALL, SIZE_MEDIUM,
     * SIZE_LARGE or a pixel size.
     */
    public static Font createSystemFont(String face, int style, int size) {
        // The three size constants map to 16, 20 and 26 pixels, and any other value is taken as a
        // pixel size, so createSystemFont(null, STYLE_BOLD, 12) gives a 12 px bold SansSerif.
        // Style is masked to the bold and italic bits.
        int px = size == SIZE_SMALL ? 16 : size == SIZE_MEDIUM ? 20 : size == SIZE_LARGE ? 26 : size;
        return new Font(new java.awt.Font(face == null ? "SansSerif" : face,
                style & (STYLE_BOLD | STYLE_ITALIC), px));
    }

    /**
     * The glyphs lie side by side in the bitmap in the order of charCodes, each as wide as the
     * matching entry of charWidths and as high as the bitmap.
     */
    public static Font createBitmapFont(String name, Image bitmap, int[] charCodes, int[] charWidths, String fontName) {
        // Borrows the default AWT font so getAWTFont, and getName when neither name is given,
        // still have a font to fall back on.
        Font f = new Font(defaultFont.font);
        f.name = fontName != null ? fontName : name;
        f.bitmap = bitmap;
        f.charCodes = charCodes;
        f.charWidths = charWidths;
        // Offsets are running sums of the widths, so widths {5, 7, 4} give offsets {0, 5, 12}.
        // charWidths needs at least as many entries as charCodes.
        f.charOffsets = new int[charCodes.length];
        for(int i = 1 ; i < charCodes.length ; i++) {
            f.charOffsets[i] = f.charOffsets[i - 1] + charWidths[i - 1];
        }
        return f;
    }

    public java.awt.Font getAWTFont() {
        return font;
    }

    public String getName() {
        return name != null ? name : font.getFamily();
    }

    /**
     * Linear search that returns the first matching index, or -1 when the character has no glyph.
     */
    private int glyph(char c) {
        for(int i = 0 ; i < charCodes.length ; i++) {
            if(charCodes[i] == c) {
                return i;
            }
        }
        return -1;
    }

    public int charWidth(char c) {
        if(bitmap == null) {
            return metrics.charWidth(c);
        }
        int i = glyph(c);
        // A character with no glyph takes no width, and drawGlyph likewise skips it.
        return i < 0 ? 0 : charWidths[i];
    }

    public int stringWidth(String s) {
        if(bitmap == null) {
            return metrics.stringWidth(s);
        }
        int w = 0;
        for(int i = 0 ; i < s.length() ; i++) {
            w += charWidth(s.charAt(i));
        }
        return w;
    }

    public int substringWidth(String s, int offset, int length) {
        return stringWidth(s.substring(offset, offset + length));
    }

    public int charsWidth(char[] ch, int offset, int length) {
        return stringWidth(new String(ch, offset, length));
    }

    public int getHeight() {
        return bitmap == null ? metrics.getHeight() : bitmap.getHeight();
    }

    public int getAscent() {
        // The ascent equals the full strip height, so text drawn at y sits entirely below y, as it
        // does on the AWT path.
        return bitmap == null ? metrics.getAscent() : bitmap.getHeight();
    }

    public void drawString(Graphics g, String s, int x, int y) {
        if(bitmap == null) {
            java.awt.Graphics2D ag = g.getAWTGraphics();
            ag.setFont(font);
            // AWT draws at the baseline, so adding the ascent turns the top-of-text y into a
            // baseline.
            ag.drawString(s, x, y + metrics.getAscent());
            return;
        }
        for(int i = 0 ; i < s.length() ; i++) {
            // Each glyph returns its width, so the next one starts where it ended; missing glyphs
            // return 0 and leave no gap.
            x += drawGlyph(g, s.charAt(i), x, y);
        }
    }

    public void drawChar(Graphics g, char c, int x, int y) {
        drawString(g, String.valueOf(c), x, y);
    }

    public void drawChars(Graphics g, char[] data, int offset, int length, int x, int y) {
        drawString(g, new String(data, offset, length), x, y);
    }

    private int drawGlyph(Graphics g, char c, int x, int y) {
        int i = glyph(c);
        if(i < 0) {
            return 0;
        }
        int w = charWidths[i];
        int h = bitmap.getHeight();
        // Copies the glyph's column (offset to offset + width, full height) of the strip to the
        // same size at x, y.
        g.getAWTGraphics().drawImage(bitmap.getAWTImage(), x, y, x + w, y + h,
                charOffsets[i], 0, charOffsets[i] + w, h, null);
        return w;
    }
}
