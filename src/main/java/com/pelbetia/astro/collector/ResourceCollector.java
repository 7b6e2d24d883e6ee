package com.pelbetia.astro.collector;

/**
 * One entry of a ResourceCollectionStack. The stack calls collect(), which by default calls
 * release(); subclasses override either.
 */
public class ResourceCollector
{
	public ResourceCollector()
	{
	}

	public void collect()
	{
		release();
	}

	public void release()
	{
	}
}
