/*
 * Carries an audio change notification whose source is the audio control that raised it, together
 * with the player that control serves.
 */
package com.pelbetia.dtv.media.audio;

import com.sun.dtv.media.audio.AudioControl;
import com.sun.dtv.media.audio.AudioEvent;

import javax.media.Player;

public class AudioChangeEvent implements AudioEvent {
	
	private Player player;
	private AudioControl control;
	
		
	AudioChangeEvent(Player player, AudioControl control) {
		this.player = player;
		this.control = control;
	}
	
	public Object getSource() {
		return control;
	}
	
	public Player getPlayer() {
		return player;
	}
	
}
