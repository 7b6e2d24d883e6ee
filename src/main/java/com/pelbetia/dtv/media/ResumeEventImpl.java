package com.pelbetia.dtv.media;

import com.sun.dtv.media.FreezeResumeControl;
import com.sun.dtv.media.ResumeEvent;

import javax.media.Player;

/**
 * This event is sent to the listeners after the handlers
 * of the player have been resumed.
 */
public class ResumeEventImpl implements ResumeEvent {

    private Player player;

    private FreezeResumeControl source;

    /**
     * Built by FreezeResumeControlImpl.resume() with that control as the source. Both values are
     * returned unchanged to the listeners.
     */
    ResumeEventImpl(Player player, FreezeResumeControl source) {
        this.player = player;
        this.source = source;
    }

    /**
     * Returns the object that was the source of this event.
     */
    public Object getSource() {
        return source;
    }

    /**
     * Returns the instance of Player corresponding to this event.
     */
    public Player getPlayer() {
        return player;
    }
}
