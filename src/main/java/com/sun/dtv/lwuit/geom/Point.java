/*
 * Holds x and y in public fields that callers may change directly.
 */
package com.sun.dtv.lwuit.geom;

/**
 * A point with public coordinates.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
