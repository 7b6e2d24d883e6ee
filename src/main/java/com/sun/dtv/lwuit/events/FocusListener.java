/*
 * Callback told which component gained or lost the focus.
 */
package com.sun.dtv.lwuit.events;

import com.sun.dtv.lwuit.Component;

public interface FocusListener {
    public void focusGained(Component cmp);

    public void focusLost(Component cmp);
}
