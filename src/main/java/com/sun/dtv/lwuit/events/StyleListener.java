/*
 * Callback told which property of a Style changed.
 */
package com.sun.dtv.lwuit.events;

import com.sun.dtv.lwuit.plaf.Style;

public interface StyleListener {
    public void styleChanged(String propertyName, Style source);
}
