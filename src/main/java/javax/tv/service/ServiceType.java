/*
 * Type-safe service type constant with DIGITAL_TV predefined; toString gives its name.
 */
package javax.tv.service;

/**
 * The type of a service.
 */
public class ServiceType {

	public static final ServiceType DIGITAL_TV = new ServiceType("DIGITAL_TV");

	private String name;

	protected ServiceType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
