package com.pelbetia.io;

import com.pelbetia.astro.HostLauncher;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

/**
 * An Xlet started through the stand-in host that runs a test's job on its own thread (in
 * startXlet), as the Xlet's code would.
 */
public class OnXlet implements Xlet
{
	private static Callable job;
	private static Object result;
	private static Throwable failure;
	private static CountDownLatch done;

	/** Starts the Xlet appId with its files in baseDir and returns what the job returned. */
	public static synchronized Object run(String appId, String baseDir, Callable job) throws Exception
	{
		OnXlet.job = job;
		failure = null;
		done = new CountDownLatch(1);
		HostLauncher.startXlet(appId, OnXlet.class.getName(), baseDir, "", null);
		if (!done.await(20, TimeUnit.SECONDS))
			throw new AssertionError("the Xlet did not start");
		if (failure instanceof Exception)
			throw (Exception) failure;
		if (failure != null)
			throw new AssertionError(failure);
		return result;
	}

	public void initXlet(XletContext ctx)
	{
	}

	public void startXlet()
	{
		try
		{
			result = job.call();
		}
		catch (Throwable t)
		{
			failure = t;
		}
		done.countDown();
	}

	public void pauseXlet()
	{
	}

	public void destroyXlet(boolean unconditional)
	{
	}
}
