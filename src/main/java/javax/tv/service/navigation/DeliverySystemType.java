/*
 * Type-safe constants for a transport's delivery system: cable, satellite, terrestrial or UNKNOWN.
 * Each instance is its own value, and toString gives its name.
 */
package javax.tv.service.navigation;

/**
 * The delivery system a transport uses.
 */
public class DeliverySystemType {

	public static final DeliverySystemType CABLE = new DeliverySystemType("CABLE");

	public static final DeliverySystemType SATELLITE = new DeliverySystemType("SATELLITE");

	public static final DeliverySystemType TERRESTRIAL = new DeliverySystemType("TERRESTRIAL");

	public static final DeliverySystemType UNKNOWN = new DeliverySystemType("UNKNOWN");

	private String name;

	protected DeliverySystemType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
