/*
 * Holds a component's visual values, and after each setter changes one it calls every registered
 * StyleListener with the property's name. The copy constructor and merge move values between
 * styles. The copy gets its own padding and margin arrays but shares the colours, font, image and
 * border. merge goes through the setters, so this style's listeners hear each change. Padding and
 * margin are four-int arrays holding top at 0, left at 1, bottom at 2 and right at 3, the order
 * the four-argument setters write them in.
 */
package com.sun.dtv.lwuit.plaf;

import com.sun.dtv.lwuit.Font;
import com.sun.dtv.lwuit.Image;
import com.sun.dtv.lwuit.Painter;
import com.sun.dtv.lwuit.events.StyleListener;

import java.awt.Color;
import java.util.Vector;

/**
 * The look of one component: colours, font, background image, transparency, padding, margin,
 * border and background painter. Every change is reported to the style listeners under the name
 * of the property.
 */
public class Style {
    private Color fgColor = Color.WHITE;
    private Color bgColor = Color.BLACK;
    private Color fgSelectionColor = Color.WHITE;
    private Color bgSelectionColor = Color.GRAY;
    private Font font = Font.getDefaultFont();
    private Image bgImage;
    private boolean scaleImage;
    /**
     * The cast of 0xff is stored as -1, which means fully opaque.
     */
    private byte transparency = (byte)0xff;
    // indexed by Component.TOP, LEFT, BOTTOM, RIGHT
    private int[] padding = new int[4];
    private int[] margin = new int[4];
    private Border border;
    private Painter bgPainter;
    private Vector listeners;

    public Style() {
    }

    /**
     * Copies the values of another style; its listeners and background painter are not copied.
     */
    public Style(Style s) {
        fgColor = s.fgColor;
        bgColor = s.bgColor;
        fgSelectionColor = s.fgSelectionColor;
        bgSelectionColor = s.bgSelectionColor;
        font = s.font;
        bgImage = s.bgImage;
        scaleImage = s.scaleImage;
        transparency = s.transparency;
        // Cloned so that later padding or margin changes on either style do not reach the other.
        padding = s.padding.clone();
        margin = s.margin.clone();
        border = s.border;
    }

    /**
     * Takes over the values of s, keeping this style's listeners and painter.
     */
    public void merge(Style s) {
        setFgColor(s.fgColor);
        setBgColor(s.bgColor);
        setFgSelectionColor(s.fgSelectionColor);
        setBgSelectionColor(s.bgSelectionColor);
        setFont(s.font);
        setBgImage(s.bgImage);
        setScaleImage(s.scaleImage);
        // & 0xff turns the signed byte back into 0 to 255, so a stored -1 is passed as 255 and
        // cast back to -1.
        setBgTransparency(s.transparency & 0xff);
        // Indices 0, 2, 1 and 3 are top, bottom, left and right, the argument order of the
        // four-value setter. Each setter fires, so a merge sends one event per property.
        setPadding(s.padding[0], s.padding[2], s.padding[1], s.padding[3]);
        setMargin(s.margin[0], s.margin[2], s.margin[1], s.margin[3]);
        setBorder(s.border);
    }

    public Color getFgColor() {
        return fgColor;
    }

    public void setFgColor(Color c) {
        fgColor = c;
        fire("fgColor");
    }

    public Color getBgColor() {
        return bgColor;
    }

    /**
     * The instance passed is the one returned by getBgColor.
     */
    public void setBgColor(Color c) {
        bgColor = c;
        fire("bgColor");
    }

    public Color getFgSelectionColor() {
        return fgSelectionColor;
    }

    public void setFgSelectionColor(Color c) {
        fgSelectionColor = c;
        fire("fgSelectionColor");
    }

    public Color getBgSelectionColor() {
        return bgSelectionColor;
    }

    public void setBgSelectionColor(Color c) {
        bgSelectionColor = c;
        fire("bgSelectionColor");
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        font = f;
        fire("font");
    }

    public Image getBgImage() {
        return bgImage;
    }

    public void setBgImage(Image img) {
        bgImage = img;
        fire("bgImage");
    }

    public boolean isScaleImage() {
        return scaleImage;
    }

    public void setScaleImage(boolean scale) {
        scaleImage = scale;
        fire("scaleImage");
    }

    /**
     * 0 is fully transparent and -1 (255) fully opaque.
     */
    public byte getBgTransparency() {
        return transparency;
    }

    /**
     * Keeps only the low 8 bits: 255 is stored as -1 and 256 as 0.
     */
    public void setBgTransparency(int t) {
        transparency = (byte)t;
        fire("transparency");
    }

    public int getPadding(int side) {
        // side indexes the array directly, so only 0 to 3 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        return padding[side];
    }

    public void setPadding(int side, int value) {
        padding[side] = value;
        fire("padding");
    }

    /**
     * Arguments come as top, bottom, left, right but are stored as top, left, bottom, right. One
     * event is fired for all four.
     */
    public void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[1] = left;
        padding[2] = bottom;
        padding[3] = right;
        fire("padding");
    }

    public int getMargin(int side) {
        return margin[side];
    }

    public void setMargin(int side, int value) {
        margin[side] = value;
        fire("margin");
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[1] = left;
        margin[2] = bottom;
        margin[3] = right;
        fire("margin");
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border b) {
        border = b;
        fire("border");
    }

    public Painter getBgPainter() {
        return bgPainter;
    }

    public void setBgPainter(Painter p) {
        bgPainter = p;
    }

    /**
     * The Vector is created on the first add, and a listener already present (by equals) is not
     * added twice.
     */
    public void addStyleListener(StyleListener l) {
        if(listeners == null) {
            listeners = new Vector(2);
        }
        if(!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeStyleListener(StyleListener l) {
        if(listeners != null) {
            listeners.removeElement(l);
        }
    }

    /**
     * Listeners are called on an array copy, so one of them may add or remove listeners while
     * being notified without disturbing this loop. Each gets the property name and this style.
     */
    private void fire(String property) {
        if(listeners != null) {
            Object[] snapshot = listeners.toArray();
            for(int i = 0 ; i < snapshot.length ; i++) {
                ((StyleListener)snapshot[i]).styleChanged(property, this);
            }
        }
    }
}
