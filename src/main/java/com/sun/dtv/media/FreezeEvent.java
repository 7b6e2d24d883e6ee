package com.sun.dtv.media;

/**
 * Reports that the Player's presentation was frozen.
 */
public interface FreezeEvent extends FreezeResumeEvent {
}
