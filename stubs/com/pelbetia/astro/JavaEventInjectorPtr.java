// Stand-in for the native middleware: handle on the key injector; keeps the remote-control keys
// the Java side asked for.
package com.pelbetia.astro;

import java.util.Hashtable;

public class JavaEventInjectorPtr
{
	private JavaEventInjector injector;
	private Hashtable attachedKeys = new Hashtable();

	public JavaEventInjectorPtr(JavaEventInjector injector)
	{
		this.injector = injector;
	}

	public void attachRCKeys(int keyCode)
	{
		attachedKeys.put(new Integer(keyCode), Boolean.TRUE);
	}

	public void detachRCKeys(int keyCode)
	{
		attachedKeys.remove(new Integer(keyCode));
	}

	/** Host side: whether the Java side asked for this key. */
	public boolean isAttached(int keyCode)
	{
		return attachedKeys.containsKey(new Integer(keyCode));
	}

	/** Host side: hands a key to the Java side. */
	public void postKeyEvent(int eventType, int modifiers, int keyCode, char unicodeChar)
	{
		injector.postKeyEvent(eventType, modifiers, keyCode, unicodeChar);
	}
}
