package com.sun.dtv.media;

import javax.media.Player;

/**
 * Reports that a FreezeResumeControl froze or resumed its Player.
 */
public interface FreezeResumeEvent {

    public Object getSource();

    public Player getPlayer();
}
