package com.fendavel.util;

/**
 * Log Mask Listeners can get called when the Log mask changes.
 */

public interface LogListener
{
    /**
     * Called to indicate that Log levels are changing.
     * @param sectionName the name of the log section.
     * @param severity the severity level.
     */
    public void onLevelChanged( String sectionName, int severity );
}
