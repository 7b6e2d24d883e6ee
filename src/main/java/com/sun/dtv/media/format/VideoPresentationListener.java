package com.sun.dtv.media.format;

/**
 * Listens for changes of the video presentation.
 */
public interface VideoPresentationListener {
}
