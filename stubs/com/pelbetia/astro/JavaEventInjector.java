// Stand-in for the native middleware: the director base of the key injector. The host keeps the
// registered injector and posts remote-control keys through it.
package com.pelbetia.astro;

public abstract class JavaEventInjector
{
	private static JavaEventInjectorPtr injector;

	protected JavaEventInjector()
	{
	}

	public static void setInstance(JavaEventInjectorPtr ptr)
	{
		injector = ptr;
	}

	/** Host side: the injector registered by the Java side, or null. */
	public static JavaEventInjectorPtr getInjector()
	{
		return injector;
	}

	public abstract void postKeyEvent(int eventType, int modifiers, int keyCode, char unicodeChar);
}
