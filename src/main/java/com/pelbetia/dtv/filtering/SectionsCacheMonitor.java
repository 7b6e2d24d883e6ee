package com.pelbetia.dtv.filtering;

import com.sun.dtv.filtering.DataSectionFilter;
import com.sun.dtv.transport.TransportStream;
import com.pelbetia.astro.SectionsCache;
import com.pelbetia.astro.SectionsCacheFilterListenerPtr;
import com.pelbetia.astro.SectionsCachePtr;
import com.fendavel.util.Log;
import com.pelbetia.dtv.transport.TransportStreamWrapper;

/**
 * Associa uma SectionFilter e o seu observador ao cache de seções.
 */
public class SectionsCacheMonitor
{

    private TransportStream stream = null;
    private SectionFilterMonitor filter = null;
    private MonitorListener listener = null;
    /**
     * Kept so that removeFilter passes the same listener pointer that addFilter registered.
     */
    private SectionsCacheFilterListenerPtr listenerPtr = null;
    /**
     * The cache addFilter registered on, general or DSMCC, so that removeFilter removes from it.
     */
    private SectionsCachePtr cachePtr = null;

    public SectionsCacheMonitor()
    {
        super();
        stream = null;
        listenerPtr = null;
    }

// ************************* PUBLIC METHODS *****************************
    /**
     * Adiciona uma SectionFilter e um observador ao cache de seções.
     *
     * @param source - transport stream das seções a serem filtradas
     * @param filter - filtro para associar à seção
     */
    public void addFilter(TransportStream source, DataSectionFilter filter)
    {
        // check parms
        if (null == source || null == filter)
        {
            // Null arguments are logged and ignored rather than thrown, and no field changes.
            Log.error("Invalid argument : "
                    + (source == null ? "stream" : "filter")
                    + " is null.");
            return;
        }

        // check validity of filter info
        if (filterMonitorClass == null)
        {
            // Loaded once and cached in the static field. A missing class surfaces as
            // NoClassDefFoundError.
            filterMonitorClass = loadClass("com.pelbetia.dtv.filtering.SectionFilterMonitor");
        }
        // Throws before any field is assigned, so a rejected filter leaves the previous state in
        // place.
        if (!filterMonitorClass.isInstance(filter))
        {
            throw new IllegalArgumentException("Filter is not a valid instance of SectionFilterMonitor");
        }
        else // cast it
        {
            this.filter = (SectionFilterMonitor) filter;
        }
        this.stream = source;
        // create new listener instance
        listener = new MonitorListener(this.filter);
        listenerPtr = SectionsCacheFilterListenerPtr.create_ptr_with_null_deleter(listener);

        if (listenerPtr.isNull())
        {
            Log.debug("::: Could not create a valid listener.");
            return;
        }

        // check validity of the cast
        if (!(this.filter instanceof SectionFilterMonitor))
        {
            throw new IllegalArgumentException("Incorrect type for filter.");
        }

        // add the filter on the stream
        Log.debug("::: Adding filter : PID: " + this.filter.getPID() + " TABLEID: " + this.filter.getTableId());

        // source must be a TransportStreamWrapper, or this cast throws ClassCastException.
        TransportStreamWrapper wrapper = (TransportStreamWrapper) source;
        SectionsCachePtr ptr = null;

        // The DSMCC cache is used only when it exists and is already filtering this stream, PID
        // and table id. Otherwise the general cache receives the filter.
        ptr = SectionsCache.getInstanceDSMCC();
        if (ptr.isNull() || !ptr.isFiltering(wrapper.getNativeStream(),
                                             this.filter.getPID(),
                                             this.filter.getTableId()))
        {
            ptr = SectionsCache.getInstance();
        }

        if (ptr.isNull())
        {
            throw new NullPointerException("SectionsCachePtr is NULL");
        }

        cachePtr = ptr;
        ptr.addFilter(wrapper.getNativeStream(),
                      this.filter.getPID(),
                      this.filter.getTableId(),
                      listenerPtr);
    }

    /**
     * remove a SectionFilter e o observador associado
     */
    public void removeFilter()
    {
        if (null == filter)
        {
            Log.error("No filter.");
            return;
        }

        if (null == this.stream)
        {
            Log.error("No source.");
            return;
        }

        // the cache the filter was added to
        SectionsCachePtr ptr = (cachePtr != null) ? cachePtr : SectionsCache.getInstance();
        if (ptr.isNull())
        {
            throw new NullPointerException("SectionsCachePtr is NULL");
        }


        if (!(this.stream instanceof TransportStreamWrapper))
        {
            Log.error("Not a valid source.");
            return;
        }

        TransportStreamWrapper wrapper = (TransportStreamWrapper) this.stream;
        // removing filter
        Log.debug("::: Removing filter : PID: " + this.filter.getPID() + " TABLEID: " + this.filter.getTableId() + " stream = " + this.stream + " wrapper = " + wrapper);
        if (null == wrapper)
        {
            throw new NullPointerException("Cannot cast to wrapper.");
        }

        ptr.removeFilter(wrapper.getNativeStream(),
                         this.filter.getPID(),
                         this.filter.getTableId(),
                         listenerPtr);
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the same message. That error
     * is unchecked, so callers declare nothing.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * cached SectionFilterMonitor class, loaded on first use.
     */
    static Class filterMonitorClass;
}
