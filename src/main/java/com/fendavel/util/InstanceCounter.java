package com.fendavel.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This tool is to count and track references to some objects.
 * It holds a map in which the key is the name of the tracked class and the value
 * is a wrapper of some information, such as the reference count and original creation stack.
 *
 * The intent is to call register() and unregister() on the constructor and finalizer
 * of the class with some problem.
 * For this it is possible to capture the information about the stack at the moment of creation of
 * this object. Beware of this because the stack-capture is a very expensive operation.
 */

public class InstanceCounter
{
	// Holds a map in which key is a String identifying a class and value is a InstanceCounterEntry.
	private static Map instances = new Hashtable();

	/**
	 * Registers a new instance of some object.
	 * @param o the new instance.
	 * @param trackLocation if true, all stack information will be register, otherwise
	 * it is just like use the register(Object) method.
	 */
	public static void register( Object o, boolean trackLocation )
	{
		// Counting is active only at log level 4 and above. Registrations made below that level
		// are not counted, and releases made then are not subtracted.
		if ( Log.getLevel() < 4 )
			return;

		// Lookup and insertion share one lock, so two first registrations of a class cannot both
		// create an entry.
		synchronized (instances)
		{
			// A String is counted under its own text. Any other object is counted under its class
			// name, so all instances of one class share a counter.
			String key = InstanceCounterEntry.keyOf( o );
			InstanceCounterEntry entry = (InstanceCounterEntry) instances.get( key );
			if ( entry != null )
			{
				entry.addReference( o );
			}
			else
			{
				// The new entry already counts this first reference.
				entry = new InstanceCounterEntry( o, trackLocation );
				instances.put( key, entry );
			}
		}
	}
	
	/**
	 * This is equivalent to call register( o, false ).
	 */
	public static void register( Object o )
	{
        register(o, false);
	}

	/**
	 * Unregisters/release an instance reference from this object.
	 * @param o the instance reference being released.
	 */
	public static void unregister( Object o )
	{
		if ( Log.getLevel() < 4 )
			return;

		synchronized (instances)
		{
			String key = InstanceCounterEntry.keyOf( o );
			InstanceCounterEntry entry = (InstanceCounterEntry) instances.get( key );
			if ( entry != null )
			{
				entry.release( o );

				// An entry is dropped on reaching zero, so logInstances lists only keys with live
				// references.
				if ( entry.getRefCount() == 0 )
					instances.remove( key );
			}
		}
	}
	
	// This is dependent of how the inheritance tree will be and can cause problems...
	private static String findCaller( String originalClassName )
	{
		String result = null;
		String firstLine = "";
		String newFirstLine = "";
		try
		{
			// The exception is thrown and caught only to obtain the current stack trace.
			throw new Exception();
		}
		catch (Exception e)
		{
			StackTraceElement[] stk = e.getStackTrace();
			// Reads stk[i+1], skipping frame zero, which is findCaller itself.
			for ( int i=0; result == null && (i < stk.length-1); i++)
			{
				firstLine = stk[i+1].toString();
				if (firstLine.indexOf( "com.pelbetia.astro.util.InstanceCounter" ) < 0)
					if (firstLine.indexOf( originalClassName) < 0)
					{
						if ( firstLine.indexOf("java.lang") < 0 )
						{
							newFirstLine = newFirstLine + firstLine + ",";
							// The first frame that is neither a constructor nor in the xlet
							// package ends the search. Earlier frames are kept comma-separated as
							// the fallback result.
							if ( (firstLine.indexOf("<init>")<0) && (firstLine.indexOf("com.pelbetia.astro.xlet")<0) )
								result = firstLine;
						}
					}
			}
			
			if (result == null)
			{
				if (newFirstLine == null)
					result = firstLine;
				else
					result = newFirstLine;
			}
			
			// Keeps only class and method, e.g. "a.B.run(Unknown Source)" becomes "a.B.run".
			int posSource = result.indexOf("(Unknown Source");
			if (posSource > 0)
				result = result.substring(0, posSource);
		}
		return result;
	}
	
	/**
	 * Prints all instances currently referenced, with their respective count numbers.
	 * @param msg a description of the current log point.
	 */
	public static void logInstances( String msg )
	{
		if ( Log.getLevel() < 4 )
			return;

		System.out.println("\n\n InstanceCounter.log() :\n");
		Log.traceRed("<<<<<<<<<<<< " + msg + " >>>>>>>>>>>>");
		Log.trace("->" + MemoryManager.getMemoryMeasure());
		Log.trace("Existing objects:");
		// The lock is held while iterating, so registrations from other threads cannot change the
		// map under the iterator.
		synchronized ( instances )
		{
			if ( instances.isEmpty() )
			{
				// Returns here without printing the closing banner line.
				Log.traceRed("NONE!");
				return;
			}

			try
			{
				for ( Iterator it = instances.keySet().iterator(); it.hasNext(); )
				{
					String classId = (String) it.next();
					InstanceCounterEntry entry = (InstanceCounterEntry) instances.get( classId );

					System.out.println("    " + classId + " ref=" + entry.getRefCount() +
						(   (!InstanceCounterEntry.tracksCreation( entry ))   ?   ""   :   (  " {" + entry.getCreationInfo() + "}"  )   )
					   );
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		Log.traceRed("<<<<<<<<<<<<  -----------------------------------------------  >>>>>>>>>>>>");
		System.out.println("\n\n\n");
	}

	static String getCallerLocation ( String originalClassName )
	{
		return findCaller(originalClassName);
	}
}
