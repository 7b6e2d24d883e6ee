package com.sun.dtv.lwuit.animations;

import com.sun.dtv.lwuit.Component;

/**
 * An animation from a source component to a destination component, such as one form sliding in
 * over another. animate returns false once the transition is over.
 */
public abstract class Transition implements Animation {
    private Component source;
    private Component destination;

    public final void init(Component source, Component destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Called after init, before the first animate.
     */
    public void initTransition() {
    }

    public Component getSource() {
        return source;
    }

    public Component getDestination() {
        return destination;
    }

    /**
     * Called when the transition is over.
     */
    public void cleanup() {
        source = null;
        destination = null;
    }
}
