// Stand-in for the native middleware: maps the status of an application's content onto the
// JavaDTV application state (the numbers of com.sun.dtv.application.ApplicationProxy).
package com.pelbetia.astro;

public class ApplicationRunner
{
	public enum eApplicationState
	{
		ACTIVE(0), DESTROYED(1), LOADED(2), NOT_LOADED(3), PAUSED(4);

		private final int value;

		eApplicationState(int value)
		{
			this.value = value;
		}

		public int swigValue()
		{
			return value;
		}
	}

	public static eApplicationState toDtvStatus(IServiceContentHandler.Status_t status)
	{
		switch (status)
		{
			case Status_STARTED:
			case Status_RESUMING:
				return eApplicationState.ACTIVE;
			case Status_PAUSING:
			case Status_PAUSED:
				return eApplicationState.PAUSED;
			case Status_FETCHING:
			case Status_READY:
			case Status_STARTING:
				return eApplicationState.LOADED;
			case Status_STOPPING:
			case Status_UNLOADING:
			case Status_DISCONNECTED:
				return eApplicationState.DESTROYED;
			default:
				return eApplicationState.NOT_LOADED;
		}
	}
}
