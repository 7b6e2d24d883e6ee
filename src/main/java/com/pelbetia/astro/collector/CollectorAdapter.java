package com.pelbetia.astro.collector;

/**
 * Collects a Collectable. Two adapters are equal when they wrap equal objects, so a fresh adapter
 * removes the one pushed earlier.
 */
public class CollectorAdapter extends ResourceCollector
{
	private Collectable collectable;

	public CollectorAdapter(Collectable collectable)
	{
		this.collectable = collectable;
	}

	public void collect()
	{
		collectable.collect();
	}

	public boolean equals(Object o)
	{
		return (o instanceof CollectorAdapter) && collectable.equals(((CollectorAdapter) o).collectable);
	}

	public int hashCode()
	{
		return collectable.hashCode();
	}
}
