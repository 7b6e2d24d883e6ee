package com.sun.dtv.media.audio;

/**
 * Receives the AudioEvents of an AudioControl.
 */
public interface AudioListener {

    public void audioChange(AudioEvent event);
}
