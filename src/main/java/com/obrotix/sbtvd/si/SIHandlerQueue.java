/*
 * Runs queued SITask objects on one background thread, which the constructor starts. enqueue and
 * removeTask change the shared LinkedList under its lock. The run loop takes at most one task from
 * the head per pass and then sleeps, so tasks run in FIFO order, at most one per sleep interval
 * plus its execution time.
 */
package com.obrotix.sbtvd.si;

import com.fendavel.util.Log;

import java.util.LinkedList;

public class SIHandlerQueue extends Thread {

	private LinkedList queue = new LinkedList();
	
	/**
	 * Pause after each poll, in milliseconds; with 500 at most two tasks run per second.
	 */
	private long sleepInterval = 500;
	
	private static SIHandlerQueue instance;
	
	private SIHandlerQueue()
	{
		super("SIHandlerQueue");
		this.start();
	}
	
	/**
	 * The first call creates the instance, which starts its thread.
	 */
	public static SIHandlerQueue getInstance()
	{
		if (instance==null)
		{
			instance = new SIHandlerQueue();
		}
		return instance;
	}
	
	public void enqueue(SITask task)
	{
		synchronized (queue)
		{
			queue.add(task);
		}
	}
	
	public boolean removeTask(SITask task)
	{
		synchronized (queue)
		{
			if (queue.contains(task))
				return queue.remove(task);
			return false;
		}
	}
	
	public boolean hasTask(SITask task)
	{
		if (queue==null || queue.isEmpty())
			return false;
		return queue.contains(task);
	}
	
	public void run()
	{
		while (!isInterrupted())
		{
			SITask task = pollTask();
			// execute runs on this thread, so a long task delays every task behind it.
			if (task!=null)
				task.execute();
			try {
				Thread.sleep(sleepInterval);
			} catch (InterruptedException e) {				
				Log.error(e);
				// Sleeping cleared the flag; it is set again so the loop ends.
				interrupt();
			}
		}
	}
	
	private SITask pollTask()
	{
		SITask task = null;
		synchronized (queue)
		{
			if (!queue.isEmpty())
			{
				task = (SITask) queue.removeFirst();
			}
		}
		return task;
	}
	
	/**
	 * @param sleepInterval the sleepInterval to set
	 */
	public void setSleepInterval(long sleepInterval) {
		this.sleepInterval = sleepInterval;
	}
	
}
