/*
 * Lays out up to five children by region. The constraint given when a child is added picks its
 * slot, and any unknown or null constraint goes to the center. layoutContainer carves the space
 * inside the padding in a fixed order, north, south, east, west, then center, and getPreferredSize
 * adds the same regions back up.
 */
package com.sun.dtv.lwuit.layouts;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Container;
import com.sun.dtv.lwuit.geom.Dimension;

/**
 * North and south take their preferred height over the full width, west and east their preferred
 * width between them, and the center (also any other constraint) gets the rest.
 */
public class BorderLayout extends Layout {
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";

    private Component north;
    private Component south;
    private Component east;
    private Component west;
    private Component center;

    /**
     * One component is held per region, so adding a second to the same region replaces the first
     * in this layout.
     */
    public void addLayoutComponent(Object constraint, Component comp, Container c) {
        if(NORTH.equals(constraint)) {
            north = comp;
        } else if(SOUTH.equals(constraint)) {
            south = comp;
        } else if(EAST.equals(constraint)) {
            east = comp;
        } else if(WEST.equals(constraint)) {
            west = comp;
        } else {
            center = comp;
        }
    }

    /**
     * A component that holds no region is ignored.
     */
    public void removeLayoutComponent(Component comp) {
        if(comp == north) {
            north = null;
        } else if(comp == south) {
            south = null;
        } else if(comp == east) {
            east = null;
        } else if(comp == west) {
            west = null;
        } else if(comp == center) {
            center = null;
        }
    }

    public Object getComponentConstraint(Component comp) {
        return comp == north ? NORTH : comp == south ? SOUTH : comp == east ? EAST
                : comp == west ? WEST : comp == center ? CENTER : null;
    }

    public void layoutContainer(Container target) {
        // Example with zero padding on a 200 by 100 container, north 20 high and west 30 wide:
        // north gets 0,0,200,20, west 0,20,30,80, and center 30,20,170,80.
        int top = padding(target, Component.TOP);
        int bottom = target.getHeight() - padding(target, Component.BOTTOM);
        int left = padding(target, Component.LEFT);
        int right = target.getWidth() - padding(target, Component.RIGHT);
        // North and south are placed first, so east, west and center get only the height left
        // between them.
        if(north != null) {
            int h = prefHeight(north);
            place(north, left, top, right - left, h);
            top += h;
        }
        if(south != null) {
            int h = prefHeight(south);
            // If the preferred heights exceed the container, bottom-top can go negative, and place
            // then clamps the sizes to zero.
            place(south, left, bottom - h, right - left, h);
            bottom -= h;
        }
        if(east != null) {
            int w = prefWidth(east);
            place(east, right - w, top, w, bottom - top);
            right -= w;
        }
        if(west != null) {
            int w = prefWidth(west);
            place(west, left, top, w, bottom - top);
            left += w;
        }
        if(center != null) {
            place(center, left, top, right - left, bottom - top);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        // East, west and center sit side by side, so their widths add and the tallest sets the
        // height. North and south stack on top, so their heights add and the width is the widest
        // of the rows.
        int w = 0;
        int h = 0;
        if(east != null) {
            w = prefWidth(east);
            h = prefHeight(east);
        }
        if(west != null) {
            w += prefWidth(west);
            h = Math.max(h, prefHeight(west));
        }
        if(center != null) {
            w += prefWidth(center);
            h = Math.max(h, prefHeight(center));
        }
        if(north != null) {
            w = Math.max(w, prefWidth(north));
            h += prefHeight(north);
        }
        if(south != null) {
            w = Math.max(w, prefWidth(south));
            h += prefHeight(south);
        }
        return new Dimension(w + padding(parent, Component.LEFT) + padding(parent, Component.RIGHT),
                h + padding(parent, Component.TOP) + padding(parent, Component.BOTTOM));
    }
}
