package com.sun.dtv.lwuit.plaf;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.Image;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The border drawn around a component: empty, line, round, etched, bevel or built from images.
 * Borders are made by the static factories and painted over the component's bounds.
 */
public class Border {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_ROUNDED = 2;
    private static final int TYPE_ETCHED_LOWERED = 4;
    private static final int TYPE_ETCHED_RAISED = 5;
    private static final int TYPE_BEVEL_RAISED = 6;
    private static final int TYPE_BEVEL_LOWERED = 7;
    private static final int TYPE_IMAGE = 8;

    private int type;
    private int thickness;
    private int arcWidth;
    private int arcHeight;
    /**
     * Line and round: {color}; etched: {highlight, shadow}; bevel: {highlightOuter, highlightInner,
     * shadowOuter, shadowInner}. A null entry takes its color from the component at paint time.
     */
    private Color[] colors;
    /**
     * Image parts: top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight, center,
     * each drawn turned clockwise by its number of quarter turns.
     */
    private Image[] images;
    private int[] turns;

    private Border(int type, int thickness, Color[] colors) {
        this.type = type;
        this.thickness = thickness;
        this.colors = colors;
    }

    public static Border createEmpty() {
        return new Border(TYPE_EMPTY, 0, null);
    }

    public static Border createLineBorder(int thickness, Color color) {
        return new Border(TYPE_LINE, thickness, new Color[] {color});
    }

    /**
     * A null color draws with the component's foreground color.
     */
    public static Border createRoundBorder(int arcWidth, int arcHeight, Color color) {
        Border b = new Border(TYPE_ROUNDED, 1, new Color[] {color});
        b.arcWidth = arcWidth;
        b.arcHeight = arcHeight;
        return b;
    }

    public static Border createEtchedRaised() {
        return createEtchedRaised(null, null);
    }

    public static Border createEtchedRaised(Color highlight, Color shadow) {
        return new Border(TYPE_ETCHED_RAISED, 2, new Color[] {highlight, shadow});
    }

    public static Border createEtchedLowered() {
        return createEtchedLowered(null, null);
    }

    public static Border createEtchedLowered(Color highlight, Color shadow) {
        return new Border(TYPE_ETCHED_LOWERED, 2, new Color[] {highlight, shadow});
    }

    public static Border createBevelRaised() {
        return createBevelRaised(null, null, null, null);
    }

    public static Border createBevelRaised(Color highlightOuter, Color highlightInner, Color shadowOuter, Color shadowInner) {
        return new Border(TYPE_BEVEL_RAISED, 2, new Color[] {highlightOuter, highlightInner, shadowOuter, shadowInner});
    }

    public static Border createBevelLowered() {
        return createBevelLowered(null, null, null, null);
    }

    public static Border createBevelLowered(Color highlightOuter, Color highlightInner, Color shadowOuter, Color shadowInner) {
        return new Border(TYPE_BEVEL_LOWERED, 2, new Color[] {highlightOuter, highlightInner, shadowOuter, shadowInner});
    }

    /**
     * A border of eight edge and corner images around a center image that fills the inside; any
     * of them may be null.
     */
    public static Border createImageBorder(Image top, Image bottom, Image left, Image right, Image topLeft,
            Image topRight, Image bottomLeft, Image bottomRight, Image background) {
        Border b = new Border(TYPE_IMAGE, 0, null);
        b.images = new Image[] {top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight, background};
        b.turns = new int[9];
        return b;
    }

    /**
     * A symmetric border: the other edges are the top edge turned, the other corners the top left
     * corner turned. The background may be null.
     */
    public static Border createImageBorder(Image top, Image topLeft, Image background) {
        Border b = new Border(TYPE_IMAGE, 0, null);
        b.images = new Image[] {top, top, top, top, topLeft, topLeft, topLeft, topLeft, background};
        b.turns = new int[] {0, 2, 3, 1, 0, 1, 3, 2, 0};
        return b;
    }

    /**
     * Paints the border over the bounds of the component.
     */
    public void paint(Graphics g, Component c) {
        int x = c.getX();
        int y = c.getY();
        int w = c.getWidth();
        int h = c.getHeight();
        Color old = g.getColor();
        Color bg = c.getStyle().getBgColor();
        switch(type) {
            case TYPE_LINE:
                g.setColor(colors[0] != null ? colors[0] : c.getStyle().getFgColor());
                for(int i = 0 ; i < thickness ; i++) {
                    g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
                }
                break;
            case TYPE_ROUNDED:
                g.setColor(colors[0] != null ? colors[0] : c.getStyle().getFgColor());
                g.drawRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
                break;
            case TYPE_ETCHED_RAISED:
            case TYPE_ETCHED_LOWERED:
                Color hi = colors[0] != null ? colors[0] : bg.brighter();
                Color sh = colors[1] != null ? colors[1] : bg.darker();
                g.setColor(type == TYPE_ETCHED_RAISED ? hi : sh);
                g.drawRect(x, y, w - 2, h - 2);
                g.setColor(type == TYPE_ETCHED_RAISED ? sh : hi);
                g.drawRect(x + 1, y + 1, w - 2, h - 2);
                break;
            case TYPE_BEVEL_RAISED:
            case TYPE_BEVEL_LOWERED:
                Color[] p = new Color[] {
                    colors[0] != null ? colors[0] : bg.brighter().brighter(),
                    colors[1] != null ? colors[1] : bg.brighter(),
                    colors[2] != null ? colors[2] : bg.darker().darker(),
                    colors[3] != null ? colors[3] : bg.darker()};
                int lit = type == TYPE_BEVEL_RAISED ? 0 : 2;
                for(int i = 0 ; i < 2 ; i++) {
                    // top and left edges take the lit pair, bottom and right the other pair
                    g.setColor(p[lit + i]);
                    g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
                    g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
                    g.setColor(p[2 - lit + i]);
                    g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
                    g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
                }
                break;
            case TYPE_IMAGE:
                paintImages(g.getAWTGraphics(), x, y, w, h);
                break;
        }
        g.setColor(old);
    }

    private void paintImages(Graphics2D ag, int x, int y, int w, int h) {
        int top = partHeight(0);
        int bottom = partHeight(1);
        int left = partWidth(2);
        int right = partWidth(3);
        drawPart(ag, 8, x + left, y + top, w - left - right, h - top - bottom);
        drawPart(ag, 0, x + partWidth(4), y, w - partWidth(4) - partWidth(5), top);
        drawPart(ag, 1, x + partWidth(6), y + h - bottom, w - partWidth(6) - partWidth(7), bottom);
        drawPart(ag, 2, x, y + partHeight(4), left, h - partHeight(4) - partHeight(6));
        drawPart(ag, 3, x + w - right, y + partHeight(5), right, h - partHeight(5) - partHeight(7));
        drawPart(ag, 4, x, y, partWidth(4), partHeight(4));
        drawPart(ag, 5, x + w - partWidth(5), y, partWidth(5), partHeight(5));
        drawPart(ag, 6, x, y + h - partHeight(6), partWidth(6), partHeight(6));
        drawPart(ag, 7, x + w - partWidth(7), y + h - partHeight(7), partWidth(7), partHeight(7));
    }

    private int partWidth(int part) {
        Image i = images[part];
        return i == null ? 0 : (turns[part] % 2 == 0 ? i.getWidth() : i.getHeight());
    }

    private int partHeight(int part) {
        Image i = images[part];
        return i == null ? 0 : (turns[part] % 2 == 0 ? i.getHeight() : i.getWidth());
    }

    /**
     * Draws one part turned by its quarter turns and stretched over the given rectangle.
     */
    private void drawPart(Graphics2D ag, int part, int x, int y, int w, int h) {
        if(images[part] == null || w <= 0 || h <= 0) {
            return;
        }
        int t = turns[part];
        Graphics2D r = (Graphics2D) ag.create();
        r.translate(x + (t == 1 || t == 2 ? w : 0), y + (t >= 2 ? h : 0));
        r.rotate(Math.PI / 2 * t);
        r.drawImage(images[part].getAWTImage(), 0, 0, t % 2 == 0 ? w : h, t % 2 == 0 ? h : w, null);
        r.dispose();
    }
}
