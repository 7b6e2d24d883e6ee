package com.pelbetia.astro.collector;

/**
 * An object that is collected when its Xlet ends.
 */
public interface Collectable
{
	public void collect();
}
