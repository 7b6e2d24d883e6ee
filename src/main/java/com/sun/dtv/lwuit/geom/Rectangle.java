package com.sun.dtv.lwuit.geom;

/**
 * A position and a size. getSize returns the rectangle's own Dimension, so changes made to it
 * change the rectangle.
 */
public class Rectangle {
    private int x;
    private int y;
    private Dimension size;

    public Rectangle(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        size = new Dimension(w, h);
    }

    public Rectangle(java.awt.Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Dimension getSize() {
        return size;
    }

    /**
     * True when the given box lies wholly inside this one.
     */
    public boolean contains(int rx, int ry, int rw, int rh) {
        return rx >= x && ry >= y && rx + rw <= x + size.getWidth() && ry + rh <= y + size.getHeight();
    }

    public boolean contains(Rectangle r) {
        return contains(r.x, r.y, r.size.getWidth(), r.size.getHeight());
    }

    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + size.getWidth() && py < y + size.getHeight();
    }
}
