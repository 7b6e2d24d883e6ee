package com.pelbetia.astro.media;

import javax.media.Time;

final class DelayedStartTask implements Runnable {

	private final Time startTime;

	private final BroadcastPlayer player;

	/**
	 * DelayedStartTask constructor.
	 * 
	 * @param player    The BroadcastPlayer which is the parent of this
	 *                  DelayedStartTask object.
	 * @param startTime The start time of the DelayedStartTask object.
	 */
	DelayedStartTask(final BroadcastPlayer player, final Time startTime) {
		this.player = player;
		this.startTime = startTime;
	}

	public void run() {

		long sleepTime = 0;

		final long startNanos = startTime.getNanoseconds();
		final long baseNanos = this.player.getTimeBase().getNanoseconds();

		// Sleeps until the time base reaches startTime, then starts. A start time already reached
		// starts at once. Example: 2,500,000 ns ahead sleeps 2 ms.
		if (startNanos > baseNanos) {
			sleepTime = startNanos - baseNanos;
			try {
				Thread.sleep(sleepTime / 1000000);
			} catch (InterruptedException e) {
				// Interrupted so break out and continue.
			}
		}

		player.start();
	}
}
