package com.sun.dtv.media.format;

/**
 * Listens for changes of the video format.
 */
public interface VideoFormatListener {
}
