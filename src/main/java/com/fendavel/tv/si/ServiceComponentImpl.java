/*
 * Holds the SI data of one service component as given to the constructor. The locator is built
 * lazily from the network, transport stream, service, event and component ids. The component tag
 * is kept apart from the constructor and is set only through its setter.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.StreamType;

public class ServiceComponentImpl
    implements ServiceComponent
{

    private String name;
    private String language;
    private StreamType streamType;
    private Service service;
    private Date updateTime;
    private Locator locator;
    private ServiceInformationType informationType;
    private ProgramEvent programEvent;
    private boolean available;
    private int componentId;
    /**
     * Defaults to 0 until setComponentTag is called. The locator uses componentId, not this tag.
     */
    private int componentTag;
    private int transportStreamId;
    private int networkId;
    private int serviceId;
    private int eventId;

    public ServiceComponentImpl(String name, String language, StreamType streamType, Service service, ProgramEvent programEvent, ServiceInformationType informationType, boolean available, Date updateTime, int networkId, int transportStreamId, int serviceId, int eventId, int componentId)
    {
        this.name = null;
        this.streamType = null;
        this.language = null;
        this.service = null;
        this.locator = null;
        this.programEvent = null;
        this.available = true;
        this.name = name;
        this.streamType = streamType;
        this.service = service;
        this.programEvent = programEvent;
        this.informationType = informationType;
        this.available = available;
        this.updateTime = updateTime;
        this.networkId = networkId;
        this.serviceId = serviceId;
        this.eventId = eventId;
        this.transportStreamId = transportStreamId;
        this.componentId = componentId;
        // Longer language codes keep only the first three bytes under the platform default
        // charset, so "engl" becomes "eng". A null code or one of three or fewer characters is
        // stored as given.
        if(language != null && language.length() > 3)
            this.language = new String(language.getBytes(), 0, 3);
        else
            this.language = language;
    }

    public String getName()
    {
        return name;
    }

    public String getAssociatedLanguage()
    {
        // A missing language is reported as an empty string, never as null.
        if(this.language == null)
            return "";
        else
            return language;
    }

    public StreamType getStreamType()
    {
        return streamType;
    }

    public Service getService()
    {
        return service;
    }

    /**
     * The locator is cached after its first successful build, using the "dtv" form with -1 in the
     * fifth position. If the build throws, the error is logged and null is returned, and because
     * the field stays null the next call tries again.
     */
    public Locator getLocator()
    {
        if(locator != null)
            return locator;
        try
        {
            locator = new SBTVDLocator("dtv", networkId, transportStreamId, serviceId, -1, eventId, componentId);
        }
        catch(Exception exception)
        {
            Log.error(exception);
        }
        return locator;
    }

    public Date getUpdateTime()
    {
        return updateTime;
    }

    public ServiceInformationType getServiceInformationType()
    {
        return informationType;
    }

    public ProgramEvent getProgramEvent()
    {
        return programEvent;
    }

    public boolean isAvailable()
    {
        return available;
    }

    public void setComponentTag(int i)
    {
        componentTag = i;
    }

    public int getComponentTag()
    {
        return componentTag;
    }
}
