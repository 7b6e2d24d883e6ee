// Stand-in for the native middleware: the host's record of one running application.
package com.pelbetia.astro;

public class JavaAppRunningContextPtr
{
	private ApplicationPtr application;
	private IServiceContextPtr serviceContext;
	private String rootDscmcc;

	public JavaAppRunningContextPtr(ApplicationPtr application, IServiceContextPtr serviceContext, String rootDscmcc)
	{
		this.application = application;
		this.serviceContext = (serviceContext != null) ? serviceContext : IServiceContextPtr.create_null_ptr();
		this.rootDscmcc = rootDscmcc;
	}

	public boolean isNull()
	{
		return application == null;
	}

	public ApplicationPtr getApplication()
	{
		return application;
	}

	public IServiceContextPtr getServiceContext()
	{
		return serviceContext;
	}

	public String getRootDscmcc()
	{
		return rootDscmcc;
	}
}
