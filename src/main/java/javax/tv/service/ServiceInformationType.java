package javax.tv.service;

/**
 * The kind of service information an element comes from.
 */
public class ServiceInformationType {

	public static final ServiceInformationType DVB_SI = new ServiceInformationType("DVB_SI");

	public static final ServiceInformationType UNKNOWN = new ServiceInformationType("UNKNOWN");

	private String name;

	protected ServiceInformationType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
