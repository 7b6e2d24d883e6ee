package javax.tv.service.selection;

/**
 * The base class of the exceptions raised by service contexts.
 */
public class ServiceContextException extends Exception
{
	public ServiceContextException()
	{
		super();
	}

	public ServiceContextException(String reason)
	{
		super(reason);
	}
}
