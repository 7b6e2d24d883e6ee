package javax.tv.service.navigation;

/**
 * The type of the stream of a service component.
 */
public class StreamType {

	public static final StreamType UNKNOWN = new StreamType("UNKNOWN");

	private String name;

	protected StreamType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
