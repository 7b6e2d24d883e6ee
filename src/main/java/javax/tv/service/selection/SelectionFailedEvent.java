package javax.tv.service.selection;

/**
 * Reports that a selection could not be completed.
 */
public class SelectionFailedEvent extends ServiceContextEvent
{
	public static final int INTERRUPTED = 1;

	public static final int CONTENT_NOT_FOUND = 3;

	private int reason;

	public SelectionFailedEvent(ServiceContext source, int reason)
	{
		super(source);
		this.reason = reason;
	}

	public int getReason()
	{
		return reason;
	}
}
