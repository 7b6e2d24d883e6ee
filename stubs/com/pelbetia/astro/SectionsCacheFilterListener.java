// Stand-in for the native middleware: director base of a sections-cache filter listener. The cache
// calls sectionsCacheMonitoredSectionChanged for each new or changed section its filters pass.
package com.pelbetia.astro;

public class SectionsCacheFilterListener
{
	public SectionsCacheFilterListener()
	{
	}

	public void sectionsCacheMonitoredSectionChanged(SectionsCacheFilterEvent event)
	{
	}
}
