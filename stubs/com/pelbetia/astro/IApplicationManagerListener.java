// Stand-in for the native middleware: the director base told when the list of applications
// changes. The receiver hands over the application as the JavaDTV Application of the Java side.
package com.pelbetia.astro;

public class IApplicationManagerListener
{
	public void onUpdate()
	{
	}

	public void onAppAdded(com.sun.dtv.application.Application application)
	{
	}

	public void onAppRemoved(com.sun.dtv.application.Application application)
	{
	}
}
