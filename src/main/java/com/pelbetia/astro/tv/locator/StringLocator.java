/*
 * Wraps a fixed string as a javax.tv Locator, for example to pass to
 * AstroTvLocator.createFromLocator, and reports no multiple transformations.
 */
package com.pelbetia.astro.tv.locator;

import javax.tv.locator.Locator;

public class StringLocator implements Locator {

	String locatorString;

	public StringLocator(String locatorString) {

		this.locatorString = locatorString;
	}

	public boolean hasMultipleTransformations() {
		return false;
	}

	public String toExternalForm() {
		return locatorString;
	}
}
