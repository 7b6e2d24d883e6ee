/*
 * Slides a destination component in while pushing the source out. Both are captured as images when
 * the transition starts, then moved by a linear motion that spans the destination's width or
 * height. initTransition must run after init so the components are known. animate reports true
 * until the motion's time is up, paint draws both images at the current offset, and cleanup drops
 * the images and the motion.
 */
package com.sun.dtv.lwuit.animations;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.Image;
import com.fendavel.util.ComponentCapture;
import com.fendavel.util.Log;

/**
 * A slide: the destination pushes the source out, horizontally or vertically, forward (the
 * destination comes from the right or the bottom) or backward. Both are captured as images when
 * the transition starts.
 */
public class CommonTransitions extends Transition {
    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private int type;
    private boolean forward;
    private int duration;
    private Motion motion;
    private Image sourceBuffer;
    private Image destinationBuffer;

    private CommonTransitions(int type, boolean forward, int duration) {
        this.type = type;
        this.forward = forward;
        this.duration = duration;
    }

    public static CommonTransitions createSlide(int type, boolean forward, int duration) {
        return new CommonTransitions(type, forward, duration);
    }

    public void initTransition() {
        Component d = getDestination();
        try {
            // With no source, paint draws only the destination image.
            sourceBuffer = getSource() == null ? null : ComponentCapture.captureComponent(getSource());
            destinationBuffer = ComponentCapture.captureComponent(d);
        } catch(Exception e) {
            Log.error(e, "Transition could not capture the forms");
        }
        // For a horizontal slide over a destination 640 wide, the value runs from 0 to 640 in
        // duration milliseconds.
        motion = Motion.createLinearMotion(0, type == SLIDE_HORIZONTAL ? d.getWidth() : d.getHeight(), duration);
        motion.start();
    }

    public boolean animate() {
        return motion != null && !motion.isFinished();
    }

    public void paint(Graphics g) {
        Component d = getDestination();
        if(d == null || motion == null) {
            return;
        }
        int x = d.getAbsoluteX();
        int y = d.getAbsoluteY();
        int size = motion.getDestinationValue();
        int offset = forward ? -motion.getValue() : motion.getValue();
        int dx = type == SLIDE_HORIZONTAL ? 1 : 0;
        int dy = 1 - dx;
        // The translation is cleared because the drawing uses the destination's absolute position.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(x, y, d.getWidth(), d.getHeight());
        if(sourceBuffer != null) {
            g.drawImage(sourceBuffer, x + dx * offset, y + dy * offset);
        }
        // Forward at value 160 of 640, the source sits at x-160 and the destination at x+480, so
        // it enters from the right; backward, both signs flip.
        int next = forward ? offset + size : offset - size;
        if(destinationBuffer != null) {
            g.drawImage(destinationBuffer, x + dx * next, y + dy * next);
        }
    }

    public void cleanup() {
        super.cleanup();
        sourceBuffer = null;
        destinationBuffer = null;
        motion = null;
    }
}
