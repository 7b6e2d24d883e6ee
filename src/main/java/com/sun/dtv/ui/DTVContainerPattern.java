package com.sun.dtv.ui;

import java.util.Hashtable;

/**
 * Preferences for a DTVContainer, each a value with a priority under a preference id.
 */
public class DTVContainerPattern {
    private Hashtable preferences = new Hashtable();

    public DTVContainerPattern() {
    }

    public void setPreference(int preference, Object value, int priority) {
        preferences.put(new Integer(preference), new Object[] {value, new Integer(priority)});
    }
}
