/*
 * Callback for xlet state changes, given a string and two ints.
 */
package com.pelbetia.astro.xlet;

public abstract interface XletStateListener  {
	public abstract void notifyStateChange(String paramString, int paramInt1,
			int paramInt2);
}
