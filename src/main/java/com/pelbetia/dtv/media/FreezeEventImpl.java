package com.pelbetia.dtv.media;

import com.sun.dtv.media.FreezeEvent;
import com.sun.dtv.media.FreezeResumeControl;

import javax.media.Player;

/**
 * This event is sent to the listeners after the handlers
 * of the player have been paused.
 */
public class FreezeEventImpl implements FreezeEvent {

    private Player player;

    private FreezeResumeControl source;

    /**
     * Built by FreezeResumeControlImpl.freeze() once both handlers have paused. The control itself
     * is the event source.
     */
    FreezeEventImpl(Player player, FreezeResumeControl source) {
        this.player = player;
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public Player getPlayer() {
        return player;
    }
}
