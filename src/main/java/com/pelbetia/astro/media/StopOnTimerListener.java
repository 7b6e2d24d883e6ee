/*
 * Stops the given BroadcastPlayer when a TV timer fires, first logging the current wall-clock time
 * and the player's media time, converted from seconds to milliseconds.
 */
package com.pelbetia.astro.media;

import com.fendavel.util.Log;

import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

final class StopOnTimerListener implements TVTimerWentOffListener {

	private final BroadcastPlayer player;
	
	StopOnTimerListener(final BroadcastPlayer player) {
		this.player = player;
	}
	
	public void timerWentOff(TVTimerWentOffEvent ev) {
		Log.info("Stopping player, Now = " + System.currentTimeMillis()
			+ " ms / media time = " + (player.getMediaTime().getSeconds() * 1000.0) + " ms");
		this.player.stop(3);
	}
}
