package br.org.sbtvd.net;

import com.sun.dtv.locator.EntityLocator;

import javax.tv.locator.InvalidLocatorException;

/**
 * Locator of broadcast content in the forms
 * <code>scheme://onid[.tsid[.sid[;content][.event]]][/tag[&amp;tag...]]</code> and
 * <code>service:/sid</code>. Ids are written in hex; -1 stands for an id that is not given.
 * Two locators are equal when their scheme and ids are.
 */
public class SBTVDLocator implements EntityLocator
{
    /**
     * Both parse and format test for this prefix, and format writes only the service id for the
     * "service" scheme.
     */
    private static final String SERVICE_PREFIX = "service:/";

    private String scheme;
    /**
     * Every id starts at -1, so an id that parse never reaches stays "not given".
     */
    private int originalNetworkId = -1;
    private int transportStreamId = -1;
    private int serviceId = -1;
    private int contentId = -1;
    private int eventId = -1;
    /**
     * Starts empty so that format writes no tag part and getComponentTags never returns null.
     */
    private int[] componentTags = new int[0];
    private String externalForm;
    private String canonicalForm;

    public SBTVDLocator(String locator) throws InvalidLocatorException
    {
        if (locator == null)
            throw new InvalidLocatorException(null, "Locator string is null");
        externalForm = locator;
        parse(locator);
        // Must run after parse, since format reads the fields that parse set.
        canonicalForm = format();
    }

    public SBTVDLocator(String scheme, int originalNetworkId) throws InvalidLocatorException
    {
        this(scheme, originalNetworkId, -1, -1, -1, -1, -1);
    }

    public SBTVDLocator(String scheme, int originalNetworkId, int transportStreamId)
        throws InvalidLocatorException
    {
        this(scheme, originalNetworkId, transportStreamId, -1, -1, -1, -1);
    }

    public SBTVDLocator(String scheme, int originalNetworkId, int transportStreamId, int serviceId)
        throws InvalidLocatorException
    {
        this(scheme, originalNetworkId, transportStreamId, serviceId, -1, -1, -1);
    }

    public SBTVDLocator(String scheme, int originalNetworkId, int transportStreamId, int serviceId,
        int contentId) throws InvalidLocatorException
    {
        this(scheme, originalNetworkId, transportStreamId, serviceId, contentId, -1, -1);
    }

    /**
     * A component tag of -1 names no component.
     */
    public SBTVDLocator(String scheme, int originalNetworkId, int transportStreamId, int serviceId,
        int contentId, int eventId, int componentTag) throws InvalidLocatorException
    {
        if (scheme == null || scheme.length() == 0)
            throw new InvalidLocatorException(null, "Locator scheme is empty");
        this.scheme = scheme;
        this.originalNetworkId = originalNetworkId;
        this.transportStreamId = transportStreamId;
        this.serviceId = serviceId;
        this.contentId = contentId;
        this.eventId = eventId;
        if (componentTag != -1)
            componentTags = new int[] { componentTag };
        canonicalForm = format();
        // No text was given, so the external form is the canonical one.
        externalForm = canonicalForm;
    }

    public int getOriginalNetworkId()
    {
        return originalNetworkId;
    }

    public int getTransportStreamId()
    {
        return transportStreamId;
    }

    public int getServiceId()
    {
        return serviceId;
    }

    /**
     * Returns an empty array when the locator names no component.
     */
    public int[] getComponentTags()
    {
        // Returns a copy, so callers cannot change the locator's own tag array.
        return componentTags.clone();
    }

    public String toExternalForm()
    {
        return externalForm;
    }

    public boolean hasMultipleTransformations()
    {
        return false;
    }

    public boolean equals(Object o)
    {
        // Compares the canonical text, which covers the scheme, each id written and the component
        // tags.
        return (o instanceof SBTVDLocator) && canonicalForm.equals(((SBTVDLocator) o).canonicalForm);
    }

    public int hashCode()
    {
        return canonicalForm.hashCode();
    }

    public String toString()
    {
        return externalForm;
    }

    private void parse(String locator) throws InvalidLocatorException
    {
        // For example, "service:/2f" gives service id 0x2f and leaves the other ids at -1.
        if (locator.startsWith(SERVICE_PREFIX))
        {
            scheme = "service";
            serviceId = parseId(locator, locator.substring(SERVICE_PREFIX.length()));
            return;
        }
        int sep = locator.indexOf("://");
        // A sep of 0 means an empty scheme and -1 means there is no "://"; both are rejected.
        if (sep <= 0)
            throw invalid(locator);
        scheme = locator.substring(0, sep);
        String ids = locator.substring(sep + 3);

        int slash = ids.indexOf('/');
        if (slash >= 0)
        {
            String[] tags = ids.substring(slash + 1).split("&", -1);
            componentTags = new int[tags.length];
            for (int i = 0; i < tags.length; i++)
                componentTags[i] = parseId(locator, tags[i]);
            ids = ids.substring(0, slash);
        }

        // The tags were cut off first, so dots here only separate ids.
        int semicolon = ids.indexOf(';');
        String[] parts;
        if (semicolon >= 0)
        {
            // ";content[.event]" follows a full service part
            String[] content = ids.substring(semicolon + 1).split("\\.", -1);
            parts = ids.substring(0, semicolon).split("\\.", -1);
            if (parts.length != 3 || content.length > 2)
                throw invalid(locator);
            contentId = parseId(locator, content[0]);
            if (content.length == 2)
                eventId = parseId(locator, content[1]);
        }
        else
        {
            parts = ids.split("\\.", -1);
            if (parts.length > 4)
                throw invalid(locator);
            if (parts.length == 4)
                eventId = parseId(locator, parts[3]);
        }
        originalNetworkId = parseId(locator, parts[0]);
        if (parts.length > 1)
            transportStreamId = parseId(locator, parts[1]);
        if (parts.length > 2)
            serviceId = parseId(locator, parts[2]);
    }

    private static int parseId(String locator, String id) throws InvalidLocatorException
    {
        try
        {
            // Radix 16 also accepts a leading minus, so "-1" read back from a canonical form gives
            // -1 again.
            return Integer.parseInt(id, 16);
        }
        catch (NumberFormatException e)
        {
            throw invalid(locator);
        }
    }

    private static InvalidLocatorException invalid(String locator)
    {
        return new InvalidLocatorException(null, locator + " is not a valid locator");
    }

    private static String id(int value)
    {
        // Negative ids are written in decimal, for example -1 as "-1"; the rest are written in
        // lower-case hex, for example 26 as "1a".
        return (value < 0) ? String.valueOf(value) : Integer.toHexString(value);
    }

    private String format()
    {
        if ("service".equals(scheme))
            return SERVICE_PREFIX + id(serviceId);
        StringBuffer b = new StringBuffer(scheme).append("://").append(id(originalNetworkId));
        if (transportStreamId != -1 || serviceId != -1)
            b.append('.').append(id(transportStreamId));
        if (serviceId != -1)
            b.append('.').append(id(serviceId));
        if (contentId != -1)
            b.append(';').append(id(contentId));
        // With no content id, the event follows the sid, matching the four-part form that parse
        // accepts.
        if (eventId != -1)
            b.append('.').append(id(eventId));
        for (int i = 0; i < componentTags.length; i++)
            b.append(i == 0 ? '/' : '&').append(id(componentTags[i]));
        return b.toString();
    }
}
