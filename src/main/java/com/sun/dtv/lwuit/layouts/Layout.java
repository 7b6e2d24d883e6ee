/*
 * Base for layouts, with helpers that work with margins. prefWidth and prefHeight add a child's
 * margins to its preferred size, and place takes a slot that includes the margins and sets the
 * child's bounds inside them. Subclasses that use constraints keep their own record through
 * addLayoutComponent and removeLayoutComponent, which do nothing here.
 */
package com.sun.dtv.lwuit.layouts;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Container;
import com.sun.dtv.lwuit.geom.Dimension;

/**
 * Places the children of a container inside its padding. Children are placed with their margins
 * outside their bounds.
 */
public abstract class Layout {
    public abstract void layoutContainer(Container parent);

    public abstract Dimension getPreferredSize(Container parent);

    public void addLayoutComponent(Object constraint, Component comp, Container c) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * The constraint the component was added with, or null.
     */
    public Object getComponentConstraint(Component comp) {
        return null;
    }

    static int margin(Component c, int side) {
        return c.getStyle().getMargin(side);
    }

    static int padding(Container c, int side) {
        return c.getStyle().getPadding(side);
    }

    static void place(Component c, int x, int y, int w, int h) {
        c.setX(x + margin(c, Component.LEFT));
        c.setY(y + margin(c, Component.TOP));
        // A slot narrower than its margins gives width 0 rather than a negative size; for example,
        // a slot 10 wide with margins 4 and 8 gives 0.
        c.setWidth(Math.max(0, w - margin(c, Component.LEFT) - margin(c, Component.RIGHT)));
        c.setHeight(Math.max(0, h - margin(c, Component.TOP) - margin(c, Component.BOTTOM)));
    }

    static int prefWidth(Component c) {
        return c.getPreferredSize().getWidth() + margin(c, Component.LEFT) + margin(c, Component.RIGHT);
    }

    static int prefHeight(Component c) {
        return c.getPreferredSize().getHeight() + margin(c, Component.TOP) + margin(c, Component.BOTTOM);
    }
}
