// Stand-in for the native middleware: a handle on the Java context of one application. Clones
// share the running context; delete() drops only this handle.
package com.pelbetia.astro;

public class JavaContextProxyPtr
{
	private JavaAppRunningContextPtr runningContext;

	public JavaContextProxyPtr(JavaAppRunningContextPtr runningContext)
	{
		this.runningContext = runningContext;
	}

	public boolean isNull()
	{
		return runningContext == null;
	}

	public JavaContextProxyPtr clone_ptr()
	{
		return new JavaContextProxyPtr(runningContext);
	}

	public void delete()
	{
		runningContext = null;
	}

	public JavaAppRunningContextPtr getJavaAppRunningContextPtr()
	{
		return runningContext;
	}

	public FilePtr getFilePtr(String url)
	{
		return File.getFile(url);
	}

	/**
	 * The application ended itself: the host tells the Java side to process its destruction, as
	 * the native application manager does.
	 */
	public void notifyDestroyed()
	{
		IXletHandler handler = IXletHandler.getDirector();
		if (handler != null && runningContext != null)
			handler.processDestroyedNotification(runningContext.getApplication().getApplicationIdentifier());
	}
}
