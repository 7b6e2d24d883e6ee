package com.sun.dtv.lwuit.layouts;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Container;
import com.sun.dtv.lwuit.geom.Dimension;

/**
 * The default layout of a container: children at their preferred size from left to right, going on
 * to a new row when the width is used up.
 */
public class FlowLayout extends Layout {

    public void layoutContainer(Container parent) {
        flow(parent, true);
    }

    public Dimension getPreferredSize(Container parent) {
        return flow(parent, false);
    }

    private Dimension flow(Container parent, boolean place) {
        int left = padding(parent, Component.LEFT);
        int top = padding(parent, Component.TOP);
        // without a width yet everything is measured on one row
        int right = parent.getWidth() > 0 ? parent.getWidth() - padding(parent, Component.RIGHT) : Integer.MAX_VALUE;
        int x = left;
        int y = top;
        int rowHeight = 0;
        int width = 0;
        int count = parent.getComponentCount();
        for(int i = 0 ; i < count ; i++) {
            Component c = parent.getComponentAt(i);
            int w = prefWidth(c);
            int h = prefHeight(c);
            if(x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            if(place) {
                place(c, x, y, w, h);
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
        }
        return new Dimension(width + padding(parent, Component.RIGHT),
                y + rowHeight + padding(parent, Component.BOTTOM));
    }
}
