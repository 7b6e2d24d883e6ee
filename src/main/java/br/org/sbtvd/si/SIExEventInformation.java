package br.org.sbtvd.si;

/**
 * One item of an extended event descriptor: the item text and its description.
 */
public class SIExEventInformation {

	private final String item;
	private final String description;

	public SIExEventInformation(String item, String description) {
		this.item = item;
		this.description = description;
	}

	public String getItem() {
		return item;
	}

	public String getDescription() {
		return description;
	}
}
