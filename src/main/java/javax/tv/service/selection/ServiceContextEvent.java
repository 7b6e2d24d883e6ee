package javax.tv.service.selection;

import java.util.EventObject;

/**
 * The parent of all events a ServiceContext reports to its listeners.
 */
public class ServiceContextEvent extends EventObject
{
	public ServiceContextEvent(ServiceContext source)
	{
		super(source);
	}

	public ServiceContext getServiceContext()
	{
		return (ServiceContext) getSource();
	}
}
