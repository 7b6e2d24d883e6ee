// Stand-in for the native middleware: hands out the receiver's sections cache.
package com.pelbetia.astro;

public class SectionsCache
{
	private static final SectionsCachePtr instance = new SectionsCachePtr();
	private static final SectionsCachePtr dsmcc = new SectionsCachePtr();

	public static SectionsCachePtr getInstance()
	{
		return instance;
	}

	/** The cache of the DSM-CC sections (carousels, stream events). */
	public static SectionsCachePtr getInstanceDSMCC()
	{
		return dsmcc;
	}
}
