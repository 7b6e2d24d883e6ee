// Stand-in for the native middleware: tells a filter listener of a new or changed section.
package com.pelbetia.astro;

public class SectionsCacheFilterEvent
{
	private final BaseSectionPtr section;

	SectionsCacheFilterEvent(BaseSectionPtr section)
	{
		this.section = section;
	}

	public BaseSectionPtr getSection()
	{
		return section;
	}
}
