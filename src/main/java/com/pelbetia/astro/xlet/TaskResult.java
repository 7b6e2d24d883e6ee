/*
 * Records whether a Task succeeded; the failure cause itself is not kept.
 */
package com.pelbetia.astro.xlet;

class TaskResult
{
	boolean success;

	TaskResult()
	{
		success = true;
	}

	TaskResult(Throwable t)
	{
		success = false;
	}
}
