/*
 * Callback for action events, which a listener may consume.
 */
package com.sun.dtv.lwuit.events;

public interface ActionListener {
    public void actionPerformed(ActionEvent evt);
}
