/*
 * Lets a ResourceCollectionStack free a Destroyable: the stack's collect call goes straight to
 * destroy, so release is never called.
 */
package com.pelbetia.astro.collector;

/**
 * Destroys a Destroyable when collected.
 */
public class DestroyableCollector extends ResourceCollector
{
	private Destroyable destroyable;

	public DestroyableCollector(Destroyable destroyable)
	{
		this.destroyable = destroyable;
	}

	public void collect()
	{
		destroyable.destroy();
	}
}
