package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Rectangle;

/**
 * Paints a rectangle, for example a component's background or a form's glass pane.
 */
public interface Painter {
    public void paint(Graphics g, Rectangle rect);
}
