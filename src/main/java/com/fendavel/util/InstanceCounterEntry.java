/*
 * Holds InstanceCounter's record for one key: a reference count raised by addReference and lowered
 * by release. When stack capture was asked for at creation, it also keeps a string that gathers
 * each distinct loader/thread pair and caller location; String instances never add to it.
 */
package com.fendavel.util;

/**
 * Keeps to informations about one instance:
 * - reference count;
 * - optional creation stack information (very expensive)
 */
class InstanceCounterEntry
{
	private Integer refCount = new Integer(0);

	private String creationInfo = "";
	
	private boolean captureStack = false;

	public InstanceCounterEntry( Object o, boolean trackLocation )
	{
		captureStack = trackLocation;
		addReference( o );
	}

	void addReference( Object o )
	{
		// Integer is immutable, so each change boxes a new value; a surplus release can push the
		// count below zero.
		refCount = new Integer( refCount.intValue() + 1 );

		if ( !(o instanceof String) ) {
			if (captureStack) {
				String newCL = "(cl:" + o.getClass().getClassLoader().getClass().getName() + ";t:" + Thread.currentThread().getName() + ");";
				// The substring check keeps repeated registrations from the same loader and thread
				// from growing the string.
				if (this.creationInfo.indexOf(newCL) < 0)
					this.creationInfo = this.creationInfo + newCL;

                String newPC = "(pc:" + InstanceCounter.getCallerLocation(o.getClass().getName()) + ");";
				if (this.creationInfo.indexOf(newPC) < 0)
					this.creationInfo = this.creationInfo + newPC;
			}
		}
	}
	
	public String getCreationInfo()
	{
		return creationInfo;
	}

	void release( Object o )
	{
		refCount = new Integer( refCount.intValue() - 1 );
	}

	int getRefCount()
	{
		return refCount.intValue();
	}

	static String keyOf( Object o )
	{
		// Strings are keyed by their own text, not by java.lang.String, so each distinct text gets
		// its own entry.
		return (String) ( (o instanceof String)   ?   o  :   o.getClass().getName());
	}

	static boolean tracksCreation( InstanceCounterEntry entry )
	{
		return entry.captureStack;
	}
}
