package javax.tv.service.selection;

/**
 * Reports that the presentation of a service has ended.
 */
public class PresentationTerminatedEvent extends ServiceContextEvent
{
	public static final int OTHER = 255;

	private int reason;

	public PresentationTerminatedEvent(ServiceContext source, int reason)
	{
		super(source);
		this.reason = reason;
	}

	public int getReason()
	{
		return reason;
	}
}
