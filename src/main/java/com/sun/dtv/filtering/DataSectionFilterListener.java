package com.sun.dtv.filtering;

import java.util.EventListener;

/**
 * Told of each section that a started DataSectionFilter receives.
 */
public interface DataSectionFilterListener extends EventListener
{
	public void sectionArrived(DataSectionFilter filter, DataSection section);
}
