package com.pelbetia.astro.media;

import javax.media.RealizeCompleteEvent;

final class RealizeCompleteTask implements Runnable {

	private final int sourceId;

	private final BroadcastPlayer player;

	RealizeCompleteTask(final BroadcastPlayer player, final int srcId) {
		this.player = player;
		this.sourceId = srcId;
	}

	/**
	 * Realized is set before notifyAll. Waiting tasks loop on state < Realized under the same lock
	 * and leave their loop only after this.
	 */
	public void run() {

		this.player.doRealize();

		BroadcastPlayer.initControlsOf(this.player);

		this.player.setState(BroadcastPlayer.Realized);

		/*
		 * Send a RealizeComplete Event to the Player's EventListeners
		 */
		this.player.eventDispatcher.enqueue(
				new RealizeCompleteEvent(this.player, BroadcastPlayer.Realizing, BroadcastPlayer.Realized, this.sourceId));

		/* Let all the objects know that the Realize operation has completed */
		synchronized (BroadcastPlayer.getStateLock(this.player)) {
			BroadcastPlayer.getStateLock(this.player).notifyAll();
		}
	}
}
