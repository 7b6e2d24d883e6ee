package javax.tv.service.selection;

/**
 * Raised when a service context cannot be created or used for lack of resources.
 */
public class InsufficientResourcesException extends ServiceContextException
{
	public InsufficientResourcesException(String reason)
	{
		super(reason);
	}
}
