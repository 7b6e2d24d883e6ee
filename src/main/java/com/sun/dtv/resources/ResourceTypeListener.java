/*
 * Callback pair that receives an int resource type when resources are reserved or released.
 */
package com.sun.dtv.resources;

public interface ResourceTypeListener
{
	public void reserved(int resourceType);

	public void released(int resourceType);
}
