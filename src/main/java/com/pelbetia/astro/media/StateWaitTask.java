package com.pelbetia.astro.media;

/**
 * <code>StateWaitTask</code> is used to wait on the state of a
 * <code>BroadcastPlayer</code> object to be set to the <code>Realized</code> state.
 * 
 */
final class StateWaitTask implements Runnable {
	/**
	 * The new state of the parent <code>BroadcastPlayer</code> object.
	 */
	private final int targetState;

	/**
	 * The <code>BroadcastPlayer</code> object that is the parent of this
	 * <code>StateWaitTask</code> object.
	 */
	private final BroadcastPlayer player;

	/**
	 * <code>StateWaitTask</code> constructor.
	 * 
	 * @param player  The <code>BroadcastPlayer</code> which is the parent of this
	 *                <code>StateWaitTask</code> object.
	 * @param stateT  The new state of the <code>BroadcastPlayer</code> object.
	 */
	StateWaitTask(final BroadcastPlayer player, final int stateT) {
		this.player = player;
		this.targetState = stateT;
	}

	/**
	 * Unlike StateNotifyTask, this does not request realization. It depends on another task
	 * reaching Realized and notifying the state lock.
	 */
	public void run() {

		synchronized (BroadcastPlayer.getStateLock(this.player)) {
			while (this.player.getState() < BroadcastPlayer.Realized) {
				try {
					// The 5-second timeout rechecks the state even if a notification was missed.
					// An interrupt does not end the wait.
					BroadcastPlayer.getStateLock(this.player).wait(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();					
				}
			}
		}

		this.player.beginPrefetch(this.player.getState(), this.targetState);
	}
}
