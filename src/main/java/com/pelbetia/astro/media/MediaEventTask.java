/*
 * Runnable that, when run, passes event code 4 to the object MediaEventListenerImpl.getPlayer
 * returns for the stored listener.
 */
package com.pelbetia.astro.media;

final class MediaEventTask implements Runnable {
	private final MediaEventListenerImpl player;

	MediaEventTask(MediaEventListenerImpl player) {
		this.player = player;
	}

	public void run() {
		MediaEventListenerImpl.getPlayer(player).onMediaEvent(4);
	}
}
