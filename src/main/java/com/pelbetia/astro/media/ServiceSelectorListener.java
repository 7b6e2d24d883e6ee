package com.pelbetia.astro.media;

/**
 * Receives selection-system events, called from ServiceSelectorEventRunnable on whichever thread
 * runs it.
 */
public interface ServiceSelectorListener {
	/**
	 * This method is called on events occur on selection system.
	 * 
	 * @param eventType type of the selection event
	 */
	public abstract void onServiceSelectorEvent(final int eventType);
}
