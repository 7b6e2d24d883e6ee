package com.pelbetia.astro.tv.locator;

import java.util.Hashtable;

/**
 * Plain holder of parsed locator parts in public fields. locatorType should hold one of the
 * constants below.
 */
public class LocatorInfo
{
    /** The value indicating an initialized, but unknown,
     * LocatorInfo. */
    public static final int UNKNOWN = -1;
    /** The value indicating a Service locator type. */
    public static final int SERVICE = 0;
    /** The value indicating an Event locator type. */
    public static final int EVENT = 1;
    /** The value indicating a Content locator type. */
    public static final int CONTENT = 2;
    /** The value indicating a Channel locator type. */
    public static final int CHANNEL = 3;
    /** The value indicating a Module locator type. */
    public static final int MODULE = 4;
    /** The value indicating an URI locator type. */
    public static final int URI = 5;
    /** The value indicating an Directory locator type. */
    public static final int DIRECTORY = 6;
    /** The value indicating an iframe locator type. */
    public static final int IFRAME = 7;
    /** Labelled as component. */
    public static final int COMPONENT = 8;
    /** Labelled as organization. */
    public static final int ORGANIZATION = 9;
    /** Labelled as application. */
    public static final int APPLICATION = 10;
    /** Labelled as parameters. */
    public static final int PARAMETERS = 11;
    
    /** The internal URI. */
    public String internalUri;
    /** The Module name. */
    public String moduleName;
    /** The Module Directory. */
    public String dirName;
    /** The Channel ID. */
    public String channelId;
    /** The Original Network ID. */
    public String originalNetworkId;
    /** The Transport Stream ID. */
    public String transportStreamId;
    /** The Service ID. */
    public String serviceId;
    /** The Content ID. */
    public String contentId;
    /** The Event ID. */
    public String eventId;
    /** The iFrame ID. */
    public String iFrameId;
    
    /** The map of component tags and channel IDs. */
    public Hashtable componentTagChannelIds;
    
    /** the Org ID */
    public String orgId;
    /** the Application ID */
    public String appId;
    /** the application parameters */
    public Hashtable appParams;    
    
    /** The LocatorInfo type. */
    public int locatorType;

    
    /**
     * Only subclasses and this package can create instances. Both tables start empty rather than
     * null. As Hashtables they reject null keys and values. locatorType is left at 0, which equals
     * SERVICE, not UNKNOWN.
     */
    protected LocatorInfo()
    {
        componentTagChannelIds = new Hashtable();
        appParams = new Hashtable();
    }

    /**
     * Debug form on one line. Unset fields print as "null".
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[originalNetId;").append(originalNetworkId).append(";");
        buf.append("tsId:").append(transportStreamId).append(";");
        buf.append("serviceId:").append(serviceId).append(";");
        buf.append("contentId:").append(contentId).append(";");
        buf.append("eventId:").append(eventId).append(";");
        buf.append("channelId:").append(channelId).append(";");
        buf.append("moduleName:").append(moduleName).append(";");
        buf.append("internalUri:").append(internalUri).append(";");
        buf.append("dirName:").append(dirName).append(";");
        buf.append("IFrameId:").append(iFrameId).append(";");
        buf.append("compTagAndChannelId:").append(componentTagChannelIds).append(";");
        buf.append("orgId:").append(orgId).append(";");
        buf.append("appId:").append(appId).append(";");
        buf.append("appParams:").append(appParams).append("]");
        
        return buf.toString();
    }

}
