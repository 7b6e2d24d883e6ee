package com.pelbetia.astro.media;

final class StateNotifyTask implements Runnable {

	private final int targetState;

	private final BroadcastPlayer player;

	/**
	 * <code>StateNotifyTask</code> constructor.
	 * 
	 * @param player  The <code>BroadcastPlayer</code> which is the parent of this
	 *                <code>StateNotifyTask</code> object.
	 * @param stateT  The new state of the <code>BroadcastPlayer</code> object.
	 */
	StateNotifyTask(final BroadcastPlayer player, final int stateT) {
		this.player = player;
		this.targetState = stateT;
	}
	
	/**
	 * Requests realization, then waits until the player is at least Realized before starting
	 * prefetch toward the target state.
	 */
	public void run() {

		BroadcastPlayer.realizeOf(this.player, this.targetState);
		
		/*Wait until the player has been realized*/
		synchronized (BroadcastPlayer.getStateLock(this.player)) {
			while (this.player.getState() < BroadcastPlayer.Realized) {
				try {
					// The timed wait rechecks the state every 5 seconds. An interrupt is printed
					// and the wait continues.
					BroadcastPlayer.getStateLock(this.player).wait(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		this.player.beginPrefetch(this.player.getState(), this.targetState);
	}
}
