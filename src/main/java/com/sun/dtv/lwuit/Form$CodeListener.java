/*
 * Pairs a key code with the listener registered for it on a form, so the form can find and
 * dispatch to that listener.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.events.ActionListener;

class Form$CodeListener {

    int keyCode;
    ActionListener listener;
    private final Form owner;

    public Form$CodeListener(Form owner, int keyCode, ActionListener a) {
        this.owner = owner;
        this.keyCode = keyCode;
        this.listener = a;
    }

    /**
     * Listeners are compared by identity, so removing an entry needs the same listener instance
     * and key code.
     */
    public boolean equals(Object o) {
        return o instanceof Form$CodeListener && ((Form$CodeListener) o).keyCode == this.keyCode && ((Form$CodeListener) o).listener == this.listener;
    }
}
