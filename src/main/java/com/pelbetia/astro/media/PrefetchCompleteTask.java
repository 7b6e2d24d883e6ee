package com.pelbetia.astro.media;

import javax.media.PrefetchCompleteEvent;

final class PrefetchCompleteTask implements Runnable {

	private final int sourceId;

	private final BroadcastPlayer player;

	
	PrefetchCompleteTask(final BroadcastPlayer player, final int srcId) {
		this.player = player;
		this.sourceId = srcId;
	}


	/**
	 * The state becomes Prefetched before the event is posted and before waiters are notified, so
	 * anything woken or notified sees the new state.
	 */
	public void run() {

		this.player.doPrefetch();

		BroadcastPlayer.initControlsOf(this.player);

		this.player.setState(BroadcastPlayer.Prefetched);

		/* Send a PrefetchComplete Event to the Player's EventListeners */
		this.player.eventDispatcher.enqueue(new PrefetchCompleteEvent(this.player, BroadcastPlayer.Prefetching, BroadcastPlayer.Prefetched,
				this.sourceId));

		/* Let all the objects know that the Prefetch Complete operation has ended */
		synchronized (BroadcastPlayer.getStateLock(this.player)) {
			BroadcastPlayer.getStateLock(this.player).notifyAll();
		}
	}
}
