/*
 * Takes delivered sections and reports the PID and table id to filter.
 */
package com.pelbetia.dtv.filtering;

public interface SectionFilterMonitor {

	void process(DataSectionImpl data);

	int getPID();

	int getTableId();

}
