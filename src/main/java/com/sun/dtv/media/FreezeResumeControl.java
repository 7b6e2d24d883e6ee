package com.sun.dtv.media;

import javax.media.Control;

/**
 * Control that freezes the presentation of a Player and resumes it.
 */
public interface FreezeResumeControl extends Control {

    public void freeze() throws FreezeResumeException;

    public void resume() throws FreezeResumeException;

    public void addFreezeResumeListener(FreezeResumeListener listener);

    public void removeFreezeResumeListener(FreezeResumeListener listener);
}
