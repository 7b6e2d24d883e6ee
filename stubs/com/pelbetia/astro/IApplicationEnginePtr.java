// Stand-in for the native middleware: the engine that runs the applications of one content type
// (returned by IApplicationManagerPtr.retrieveApplicationEngine, unnamed on the Java side).
package com.pelbetia.astro;

public class IApplicationEnginePtr
{
	IApplicationEnginePtr()
	{
	}

	public ApplicationRunnerPtr retrieveApplicationContext(String appId)
	{
		return IApplicationManagerPtr.runner(appId);
	}
}
