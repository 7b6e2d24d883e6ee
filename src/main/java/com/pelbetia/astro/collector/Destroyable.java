package com.pelbetia.astro.collector;

/**
 * An object that frees its resources when its Xlet ends.
 */
public interface Destroyable
{
	public void destroy();
}
