/*
 * Holds per-filter section progress for an owning handler; version and previousVersion start
 * unequal, at -1 and -2.
 */
package com.obrotix.sbtvd.si;

public class SectionFilterNode {
	final private SIInformationHandler owner;
	
	int version;
	int previousVersion;
	int sectionCount;
	int sectionIndex;
	
	public SectionFilterNode(SIInformationHandler owner)
	{
		this.owner = owner;
		version = -1;
		previousVersion = -2;
		sectionCount = 0;
		sectionIndex = 0;
	}
}
