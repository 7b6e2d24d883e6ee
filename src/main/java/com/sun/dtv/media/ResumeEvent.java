package com.sun.dtv.media;

/**
 * Reports that the Player's presentation was resumed.
 */
public interface ResumeEvent extends FreezeResumeEvent {
}
