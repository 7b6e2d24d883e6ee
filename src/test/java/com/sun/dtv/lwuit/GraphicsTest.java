/*
 * Tests the LWUIT drawing API. Graphics fills, alpha fills, translation and system-font text draw
 * into an Image. A bitmap font measures and draws fixed-width glyphs. TextWrapper wraps and masks
 * text. ComponentCapture paints a laid-out Button into an image of its width. Pixels are read back
 * as ARGB from the image's BufferedImage.
 */
package com.sun.dtv.lwuit;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.dtv.lwuit.TextWrapper;
import com.fendavel.util.ComponentCapture;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The drawing API (Graphics, Image, Font) as applications, ComponentCapture and TextWrapper
 * use it.
 */
public class GraphicsTest {

    /**
     * Casts to BufferedImage, so the images used here must come from Image.createImage or from
     * ComponentCapture.
     */
    static int rgb(Image img, int x, int y) {
        return ((BufferedImage)img.getAWTImage()).getRGB(x, y);
    }

    /** A bitmap font of a-z and space, every glyph 10 pixels wide and filled. */
    static Font tenPixelFont() {
        // 26 letters and a space make 27 glyphs, each 10 pixels wide.
        String chars = "abcdefghijklmnopqrstuvwxyz ";
        int[] codes = new int[chars.length()];
        int[] widths = new int[chars.length()];
        for(int i = 0 ; i < codes.length ; i++) {
            codes[i] = chars.charAt(i);
            widths[i] = 10;
        }
        // The strip is 270 x 12, one 10-pixel cell per glyph. Only the first 260 pixels, the 26
        // letters, are filled green, so the space glyph stays empty.
        Image strip = Image.createImage(10 * codes.length, 12);
        Graphics g = strip.getGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 10 * 26, 12);
        return Font.createBitmapFont("ten", strip, codes, widths, "Ten");
    }

    @Test
    public void drawsIntoImages() {
        Image img = Image.createImage(40, 30);
        Graphics g = img.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 10, 10);
        // The dirty flag shows that drawing changed the image.
        assertTrue(img.dirty);
        assertEquals(0xffff0000, rgb(img, 5, 5));
        g.setColor(Color.BLUE);
        // The extra byte is the alpha 0x80, read back as the top byte of the pixel.
        g.fillRect(10, 0, 10, 10, (byte)0x80);
        assertEquals(0x80, rgb(img, 15, 5) >>> 24);
        // After translate, drawing at 0,0 lands at 20,10 of the image, so white text is searched
        // only in the lower right part.
        g.translate(20, 10);
        g.setColor(Color.WHITE);
        g.setFont(Font.createSystemFont(null, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString("W", 0, 0);
        boolean text = false;
        for(int x = 20 ; x < 40 ; x++) {
            for(int y = 10 ; y < 30 ; y++) {
                text |= rgb(img, x, y) == 0xffffffff;
            }
        }
        assertTrue(text);
        // Pixel 19,29 lies outside both squares and the translated area, so it stays fully
        // transparent, 0.
        assertEquals(0, rgb(img, 19, 29));
    }

    @Test
    public void bitmapFontMeasuresAndDrawsGlyphs() {
        Font f = tenPixelFont();
        // Three glyphs at 10 pixels each make 30, and the height is the strip's 12.
        assertEquals(30, f.stringWidth("abc"));
        assertEquals(12, f.getHeight());
        Image img = Image.createImage(40, 12);
        Graphics g = img.getGraphics();
        g.setFont(f);
        // a covers x 0 to 9 in green, the space 10 to 19 stays empty, and b covers 20 to 29; the
        // samples at x 5, 15 and 25 hit each cell.
        g.drawString("a b", 0, 0);
        assertEquals(0xff00ff00, rgb(img, 5, 5));
        assertEquals(0, rgb(img, 15, 5));
        assertEquals(0xff00ff00, rgb(img, 25, 5));
    }

    @Test
    public void textWrapperKeepsEveryWord() {
        Font f = tenPixelFont();
        // At 10 pixels a character, width 60 fits six characters, so hello world, 11 characters,
        // splits at the space.
        assertEquals("[hello, world]", TextWrapper.wrapText(f, 60, "hello world").toString());
        // Width 50 fits ab cd, 5 characters, but not ab cd efg.
        assertEquals("[ab cd, efg]", TextWrapper.wrapText(f, 50, "ab cd efg").toString());
        // abcdefg is 70 pixels wide against 30, so it is cut into abc, def and g, and x still
        // starts a line of its own.
        assertEquals("[abc, def, g, x]", TextWrapper.wrapText(f, 30, "abcdefg x").toString());
    }

    @Test
    public void textWrapperMasksEveryLength() {
        // Grows the input one x at a time up to 300, so every length from 1 to 300 must mask to as
        // many stars.
        String in = "", stars = "";
        for(int i = 1 ; i <= 300 ; i++) {
            in += "x";
            stars += "*";
            assertEquals(stars, TextWrapper.maskString(in, false));
        }
    }

    @Test
    public void componentCapturePaintsComponent() throws Exception {
        Form f = new Form("Capture");
        Button b = new Button("Captured");
        f.addComponent(b);
        // Lays out the form first, so the button has its size before the capture.
        f.layoutContainer();
        Image img = ComponentCapture.captureComponent(b);
        assertEquals(b.getWidth(), img.getWidth());
        // Compares only the RGB part, masking off alpha.
        assertEquals(0x3c4c70, rgb(img, 1, 1) & 0xffffff);
    }
}
