package com.sun.dtv.lwuit.animations;

import com.sun.dtv.lwuit.Graphics;

/**
 * An element that is ticked by the animation thread. animate returns true when it changed and
 * needs a repaint.
 */
public interface Animation {
    public boolean animate();

    public void paint(Graphics g);
}
