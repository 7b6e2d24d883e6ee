package javax.tv.service.selection;

/**
 * Reports that a selection has completed and the service is presented normally.
 */
public class NormalContentEvent extends ServiceContextEvent
{
	public NormalContentEvent(ServiceContext source)
	{
		super(source);
	}
}
