// Stand-in for the native middleware: the director base of the Java Xlet handler. The host keeps
// the registered director and calls its methods.
package com.pelbetia.astro;

public abstract class IXletHandler
{
	private static IXletHandler director;

	protected IXletHandler()
	{
	}

	public static void setInstance(IXletHandler handler)
	{
		director = handler;
	}

	/** Host side: the director registered by the Java side, or null. */
	public static IXletHandler getDirector()
	{
		return director;
	}

	public abstract void startXlet(JavaContextProxyPtr contextProxyPtr);

	public abstract void stopXlet(JavaContextProxyPtr contextProxyPtr, boolean pause);

	public abstract String callXletMethod(JavaContextProxyPtr contextProxyPtr, String className, String methodName, String arg);

	public abstract void processDestroyedNotification(String identifier);

	public abstract void release();
}
