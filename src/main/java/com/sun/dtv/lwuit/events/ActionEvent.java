package com.sun.dtv.lwuit.events;

/**
 * Event fired by a component or a command. A listener may consume it, after which the remaining
 * listeners are skipped.
 */
public class ActionEvent {
    private Object source;
    private int keyEvent;
    private boolean consumed;

    public ActionEvent(Object source, int keyEvent) {
        this.source = source;
        this.keyEvent = keyEvent;
    }

    public Object getSource() {
        return source;
    }

    public int getKeyEvent() {
        return keyEvent;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
