package com.pelbetia.dtv.filtering;

import com.pelbetia.astro.SectionsCacheFilterEvent;
import com.pelbetia.astro.SectionsCacheFilterListener;

public class MonitorListener extends SectionsCacheFilterListener
{

    private SectionFilterMonitor monitor = null;

    /**
     * Listener that forwards changed sections from the sections cache to a monitor.
     *
     * @param filter - the monitor that receives the sections
     */
    public MonitorListener(SectionFilterMonitor filter)
    {
        super();
        monitor = filter;
    }

// *************************** PUBLIC METHODS ***************************
    public void sectionsCacheMonitoredSectionChanged(SectionsCacheFilterEvent event)
    {
        // Each event produces a new DataSectionImpl built from the event's section. A null monitor
        // throws NullPointerException here.
        monitor.process(new DataSectionImpl(event.getSection()));
        return;
    }

}
