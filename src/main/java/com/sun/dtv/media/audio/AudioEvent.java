package com.sun.dtv.media.audio;

import javax.media.Player;

/**
 * Reports a change of the audio of a Player.
 */
public interface AudioEvent {

    public Object getSource();

    public Player getPlayer();
}
