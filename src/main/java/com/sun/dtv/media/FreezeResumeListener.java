package com.sun.dtv.media;

/**
 * Receives the FreezeResumeEvents of a FreezeResumeControl.
 */
public interface FreezeResumeListener {

    public void freezeResumeChange(FreezeResumeEvent event);
}
