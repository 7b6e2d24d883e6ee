/*
 * Type-safe constants naming why an SI request failed; each value carries only the name that
 * toString returns.
 */
package javax.tv.service;

/**
 * The reason an SI request failed.
 */
public class SIRequestFailureType {

	public static final SIRequestFailureType CANCELED = new SIRequestFailureType("CANCELED");

	public static final SIRequestFailureType INSUFFICIENT_RESOURCES = new SIRequestFailureType("INSUFFICIENT_RESOURCES");

	public static final SIRequestFailureType DATA_UNAVAILABLE = new SIRequestFailureType("DATA_UNAVAILABLE");

	public static final SIRequestFailureType UNKNOWN = new SIRequestFailureType("UNKNOWN");

	private String name;

	/**
	 * Protected, so subclasses can add reasons; with no equals override, values compare by
	 * identity.
	 */
	protected SIRequestFailureType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
