package com.sun.dtv.media.text;

/**
 * Receives the OverlayTextEvents of an OverlayTextControl.
 */
public interface OverlayTextListener {

    public void overlayTextEvent(OverlayTextEvent event);
}
