package com.pelbetia.astro.media;

/**
 * Receives media events as plain int codes, one call per event.
 */
public interface MediaEventListener {
    /**
     * Notifies a media event.
     * @param hmeEvent the event code.
     */
    void onMediaEvent(final int hmeEvent);
}
