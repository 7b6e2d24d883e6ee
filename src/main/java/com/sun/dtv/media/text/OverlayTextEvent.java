package com.sun.dtv.media.text;

/**
 * Reports a change of the overlay text of a Player.
 */
public interface OverlayTextEvent {
}
