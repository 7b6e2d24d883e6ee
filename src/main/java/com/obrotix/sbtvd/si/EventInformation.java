package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.SIDatabase;
import br.org.sbtvd.si.SIEvent;
import br.org.sbtvd.si.SIExEventInformation;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.tv.si.ContentRatingAdvisoryImpl;
import com.pelbetia.astro.ContentDataVector;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.ServiceRunningStatus;
import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.EventInfo;
import com.pelbetia.flavor.tables.EventInformationTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.guide.ContentRatingAdvisory;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.navigation.ServiceDetails;

/**
 * Program event backed either by table records (first constructor) or by a native event pointer
 * (the other two). equals and hashCode use only the network, transport stream, service and event
 * ids.
 */
public class EventInformation
    extends SIInformationBase
    implements SIEvent, ProgramEvent
{

    public static final short FIRST = (short) 1, NONE = (short) 0, PID_NULL = (short) 8191,
            PID_RANGE_START = (short) 4096, TYPE_A = (short) 5,
            TYPE_B = (short) 6;

    private EventInformationTable serviceRecord;
    private EventInfo eventRecord;

    private int eventId;
    private String eventName;
    private ServiceRunningStatus runningStatus;
    private long startMillis;
    private long duration;
    private boolean freeCAMode;
    private int serviceId;
    private int originalNetworkId;
    private int transportStreamId;
    private ServiceDetails serviceDetails;
    private int ratingAge;
    private String ratingDescription;
    private ContentDataVector contentData;
    private String shortDescription;

    /**
     * The ids, times and flags come from the tables, the name and short description from the
     * short event descriptor (0x4D: language, name length, name, text length, text). runningStatus
     * stays null.
     */
    public EventInformation(SIDatabaseImpl owner, EventInformationTable serviceRecord, EventInfo eventRecord) {
        super(owner, eventRecord.descriptors);
        this.serviceRecord = serviceRecord;
        this.eventRecord = eventRecord;
        eventId = eventRecord.eventId;
        startMillis = SITimeImpl.mjdUtcToMillis(eventRecord.startTime);
        duration = SITimeImpl.bcdToSeconds(eventRecord.duration);
        freeCAMode = (eventRecord.freeCaMode == 1);
        serviceId = serviceRecord.serviceId;
        originalNetworkId = serviceRecord.originalNetworkId;
        transportStreamId = serviceRecord.transportStreamId;
        Descriptor shortEvent = findDescriptor((short) 0x4D);
        if ((shortEvent != null) && (shortEvent.getContentLength() >= 5)) {
            byte[] text = shortEvent.getContent();
            int nameEnd = Math.min(4 + (text[3] & 0xFF), text.length - 1);
            eventName = textFrom(text, nameEnd, 4);
            shortDescription = textFrom(text, nameEnd + 1 + (text[nameEnd] & 0xFF), nameEnd + 1);
        }
    }

    public EventInformation(SIDatabaseImpl si, IEventDataPtr ptr) {
        super(si, ptr.getEventDescriptorBuffer());
        eventId = ptr.getEventId();
        eventName = ptr.getEventName();
        runningStatus = ptr.getEventRunningStatus();
        // The GMT start time is taken as seconds. The 1000L factor makes the multiplication long,
        // so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        startMillis = ptr.getGMTStartTime() * 1000L;
        new Date();
        duration = ptr.getDuration();
        freeCAMode = ptr.getFreeCAMode();
        ratingAge = ptr.getRatingAge();
        ratingDescription = ptr.getRatingDescription();
        shortDescription = ptr.getEventDescription();
        IServiceDataPtr svcPtr = ptr.getServiceData();

        // With no service data, the service, network and transport stream ids stay 0. These zeros
        // then take part in equals, hashCode and getService.
        if (!svcPtr.isNull()) {
            serviceId = svcPtr.getServiceId();
            originalNetworkId = svcPtr.getNetworkId();
            transportStreamId = svcPtr.getTransportStreamId();
        }

        // Filled in place by the pointer call and exposed to package code through contentDataOf.
        contentData = new ContentDataVector();
        ptr.getEventContents(contentData);

    }

    /**
     * The database is that of the first tuner. details is the only source for
     * getServiceInformationType.
     */
    public EventInformation(ServiceDetails details, IEventDataPtr ptr) {
        this((SIDatabaseImpl) SIDatabase.getSIDatabase()[0], ptr);
        serviceDetails = details;
    }

    /**
     * Get the equivalent ARIB locator for this event.
     * 
     * @return The equivalent ARIB locator for this event, or null if it
     *         could not be created.
     */
    public SBTVDLocator getARIBLocator() {

        // Built from the event's ids and stays null when InvalidLocatorException is thrown.
        SBTVDLocator arib = null;

        try {
            arib =
                new SBTVDLocator("dtv", originalNetworkId,
                                transportStreamId,
                                serviceId);
        } catch (InvalidLocatorException e) {
            Log.error("Could not create locator for SIEvent");
        }

        return arib;

    }

    /**
     * Retrieves all the text descriptions of the audio components of the event.
     * 
     * @return The text of all audio component descriptors of the event, or
     *         null if none are found.
     */
    public String[] getAudioComponentDescriptions() {
        Descriptor[] desc = findDescriptors((short) 196);

        if (desc == null) {
            return null;
        }
        // One entry per matching descriptor, in descriptor-list order.
        String[] retval = new String[desc.length];

        for (int i = 0; i < desc.length; i++) {
            // The text starts after a header whose size depends on bit 7 of byte 5
            // (ES_multi_lingual_flag: a second language code follows the first)
            int rdesc_desc_offset;
            if (((desc[i].getByteAt(5) >> 7) & 0x01) == 0x01) {
                rdesc_desc_offset = 12;
            } else {
                rdesc_desc_offset = 9;
            }
            byte[] desc_buf = desc[i].getContent();
            int desc_len = desc[i].getContentLength();
            retval[i] = textFrom(desc_buf, desc_len, rdesc_desc_offset);
        }

        return retval;

    }

    /**
     * Retrieves the text descriptions of all component descriptors found.
     * 
     * @return The text of all component descriptors found, or null if none
     *         are found.
     */
    public String[] getComponentDescriptions() {
        Descriptor[] desc = findDescriptors((short) 80);
        if (desc == null) {
            return null;
        }
        String[] descriptions = new String[desc.length];

        for (int i = 0; i < desc.length; i++) {
            int offset = 6;
            byte[] buf = desc[i].getContent();
            int len = desc[i].getContentLength();
            descriptions[i] = textFrom(buf, len, offset);
        }

        return descriptions;
    }

    /**
     * Reads from offset up to the smaller of the declared length and the buffer size, using the
     * platform default charset. For example, len 10, buf.length 8 and offset 6 decode 2 bytes. It
     * returns "" when nothing lies past offset.
     */
    private static String textFrom(byte[] buf, int len, int offset) {
        int end = Math.min(len, buf.length);
        return (end > offset) ? new String(buf, offset, end - offset) : "";
    }

    /**
     * Retrieves the content nibble bytes of all content descriptors found.
     * 
     * @return The content nibble bytes of all content descriptors of the
     *         event, or null if no content descriptors are found.
     */
    public byte[] getContentNibbles() {
        // Collects the even-index content bytes (0, 2, 4, ...) of every matching descriptor. A
        // content length of 5 yields bytes 0, 2 and 4.
        Descriptor[] desc = findDescriptors((short) 84);
        if (desc == null) {
            return null;
        }

        List list = new ArrayList();

        for (int i = 0; i < desc.length; i++) {
            Descriptor descriptor = desc[i];
            byte[] buf = descriptor.getContent();
            int len = Math.min(descriptor.getContentLength(), buf.length);

            for (int j = 0; j < len; j += 2) {
                list.add(new Byte(buf[j]));
            }
        }

        byte[] retvalue = new byte[list.size()];
        for (int i = 0; i < retvalue.length; i++) {
            retvalue[i] = ((Byte) list.get(i)).byteValue();
        }

        return retvalue;
    }

    /**
     * Retrieves the text descriptions of all data content descriptors found.
     * 
     * @return The text of all data content descriptors found, or null if none
     *         are found.
     */
    public String[] getDataContentDescriptions() {

        Descriptor[] desc = findDescriptors((short) 199);

        if (desc == null) {
            return null;
        }

        String[] retval = new String[desc.length];
        for (int i = 0; i < desc.length; i++) {
            // The text follows data_component_id, entry_component, the selector, the component
            // references, the language code and text_length.
            byte[] buff = desc[i].getContent();
            int len = desc[i].getContentLength();
            int selectorEnd = 4 + ((len > 3) ? (buff[3] & 0xFF) : 0);
            int offset = selectorEnd + 1 + ((len > selectorEnd) ? (buff[selectorEnd] & 0xFF) : 0) + 4;
            retval[i] = textFrom(buff, len, offset);
        }

        return retval;
    }

    public long getDuration() {
        return duration;
    }

    public int getEventID() {
        return eventId;
    }

    /**
     * Retrieves all the extended event informations found in the
     * extended event descriptors found.
     * 
     * @return A collection of event descriptions, or null if none are found.
     */
    public SIExEventInformation[] getExEventInformations() {

        // Each descriptor is parsed independently. A short or truncated descriptor is skipped, but
        // items already added from it are kept.
        Descriptor buf[] = findDescriptors((short) 78);
        List retval = new Vector();

        if (buf == null) {
            Log.debug("No extended event information in Event Object");
            return null;
        }

        Log.debug("number of descriptors : " + buf.length);
        for (int i = 0; i < buf.length; i++) {
            Log.debug("step1");
            byte content[] = buf[i].getContent();
            int buf_len = buf[i].getContentLength();
            int limit = Math.min(buf_len, content.length);

            // Five bytes are needed for the two descriptor numbers, the two skipped bytes and
            // length_of_items.
            if (limit < 5) {
                Log.debug("Extended event descriptor too short.");
                continue;
            }

            int offset = 0;
            byte descriptor_number = content[offset++];

            byte last_descriptor_number = content[offset++];

            // skip to length_of_items
            offset++;
            offset++;

            int length_of_items = content[offset++] & 0xFF;

            Log.debug("adding descriptor #" + descriptor_number + " of " +
                          last_descriptor_number);
            boolean truncated = false;
            // length_of_items counts the bytes of the item loop.
            for (int itemsEnd = offset + length_of_items; offset < itemsEnd;) {
                Log.debug("step2");
                if (offset >= limit) {
                    truncated = true;
                    break;
                }
                int item_description_length = content[offset++] & 0xFF;
                // This leaves room for the one-byte item_length after the description. With limit
                // 20 and offset 10, at most 9 description bytes are accepted.
                if (item_description_length > limit - offset - 1) {
                    truncated = true;
                    break;
                }

                String desc = new String(content, offset, item_description_length);
                offset += item_description_length;

                int item_length = content[offset++] & 0xFF;
                if (item_length > limit - offset) {
                    truncated = true;
                    break;
                }
                String item_buffer = new String(content, offset, item_length);
                offset += item_length;
                Log.debug("step3");
                retval.add(new SIExEventInformation(item_buffer, desc));
            }
            Log.debug("step4");
            // Text is only parsed when the item loop finished inside the buffer.
            if (truncated || offset >= limit) {
                Log.debug("Extended event descriptor truncated.");
                continue;
            }
            int text_length = content[offset++] & 0xFF;
            if (text_length > limit - offset) {
                Log.debug("Extended event descriptor truncated.");
                continue;
            }
            String text = new String(content, offset, text_length);
            offset += text_length;
            Log.debug("Text = " + text);

            // A length mismatch is only logged; parsed items are still returned.
            if (offset != buf_len) {
                Log.debug("Lengths don't match.");
                Log.debug("offset = " + offset);
                Log.debug("buf_len = " + buf_len);
            }

        }

        // Returns null rather than an empty array when no item was parsed.
        return (retval.isEmpty() ? null : (SIExEventInformation [])retval.toArray(new SIExEventInformation[retval.size()]));
 
    }

    public boolean getFreeCAMode() {
        return freeCAMode;
    }

    /**
     * Retrieves all the content_nibble_level_1 values found in the
     * content_descriptors found for the event.
     * 
     * @return The content_nibble_level_1 field from all the content_descriptors
     *         found for the Event, or an empty array if no content_descriptors
     *         are found.
     */
    public byte[] getLevel1ContentNibbles() {
        // Unlike getContentNibbles, this returns an empty array when no descriptor matches.
        Descriptor[] desc = findDescriptors((short) 84);

        if (desc == null) {
            return new byte[0];
        }

        List list = new ArrayList();

        for (int i = 0; i < desc.length; i++) {

            Descriptor descriptor = desc[i];
            byte[] desc_buf = descriptor.getContent();
            int len = Math.min(descriptor.getContentLength(), desc_buf.length);

            for (int j = 0; j < len; j += 2) {
                // Masking before the shift avoids sign extension. For example, 0xA5 & 0xf0 is
                // 0xA0, and shifting right by 4 gives 10.
                list.add(new Byte((byte) ((desc_buf[j] & 0xf0) >> 4)));
            }
        }

        byte[] retval = new byte[list.size()];

        for (int i = 0; i < retval.length; i++) {
            retval[i] = ((Byte) list.get(i)).byteValue();
        }

        return retval;
    }

    public String getName() {
        return eventName;
    }

    public int getOriginalNetworkID() {
        return originalNetworkId;
    }

    /**
     * Returns the running status of the event.
     * 
     * @return The running status of the event, or 0 if it is unknown.
     */
    public byte getRunningStatus() {
        // runningStatus is null for table-backed events, which report the table's value.
        if (runningStatus != null) {
            return (byte) runningStatus.swigValue();
        } else if (eventRecord != null) {
            return (byte) eventRecord.runningStatus;
        } else {
            return 0;
        }
    }

    /**
     * Series names are not provided.
     * 
     * @return Returns <code>null</code>.
     */
    public String getSeriesName() {

        return null;
    }

    public int getServiceID() {
        return serviceId;
    }

    public String getShortDescription() { 
        return shortDescription;
    }

    public Date getStartTime() { 
        // A new Date is built on every call, so callers cannot alter startMillis.
        return new Date(startMillis);
    }

    public int getTransportStreamID() {
        return transportStreamId;
    }

    /**
     * Retrieves all the user_nibble values found in the content_descriptors
     * found for the Event.
     * 
     * @return The user_nibble bytes from all the content_descriptors found for
     *         the Event, or null if no content_descriptors are found.
     */
    public byte[] getUserNibbles() {
        Descriptor[] desc = findDescriptors((short) 84);

        if (desc == null) {
            return null;
        }

        List list = new ArrayList();

        for (int i = 0; i < desc.length; i++) {
            Descriptor descriptor = desc[i];
            int len = descriptor.getContentLength();
            byte[] buf = descriptor.getContent();

            int end = Math.min(len, buf.length);
            // Takes the odd-index bytes. The j + 1 < end test drops a trailing unpaired byte, so
            // end 5 yields bytes 1 and 3.
            for (int j = 0; j + 1 < end; j += 2) {
                list.add(new Byte(buf[j + 1]));
            }
        }

        byte[] retvalue = new byte[list.size()];

        for (int i = 0; i < retvalue.length; i++) {
            retvalue[i] = ((Byte) list.get(i)).byteValue();
        }

        return retvalue;
    }

    /**
     * Initiates retrieval of SI for the ARIB locator of this event.
     * 
     * @param requestType -
     *                A constant representing the retrieval mode.
     * @param optionalArgument -
     *                Depending on the request_type.
     * @param listener -
     *                The SIRetrievalListener to notify upon success or failure
     *                of the retrieval.
     * @param tags -
     *                The types of descriptors desired for retrieval.
     * @return The SIRequest instance identifying this retrieval request.
     */
    public SIRequest retrieveSIService(short requestType,
            Object optionalArgument, SIRetrievalListener listener, short[] tags)
        throws SIIllegalArgumentException {

        // Validation happens before the locator is built.
        SIDatabaseImpl.checkRequest(requestType, listener);
        return database
                .retrieveSIService(requestType, optionalArgument, listener,
                                   getARIBLocator(), tags);
    }

    public boolean overlaps(Date startTime, Date endTime) {
        // A null bound or a range that starts after it ends never overlaps.
        if (startTime == null || endTime == null || startTime.after(endTime))
            return false;

        // The three cases are: the range covers the event start; the range starts at or after the
        // event start and ends before its end; the range starts before the event end and ends
        // at or after it.
        boolean found1 =
            (!startTime.after(getStartTime()) && endTime.after(getStartTime()));

        boolean found2 =
            (!startTime.before(getStartTime()) && endTime.before(getEndTime()));

        boolean found3 =
            (startTime.before(getEndTime()) && !endTime.before(getEndTime()));

        return (found1 || found2 || found3);
    }

    public Date getEndTime() {
        // Duration is in seconds and is long, so 1800 s adds 1,800,000 ms without overflow.
        return new Date(startMillis + (duration * 1000));
    }

    /***************************************************************************
     * ProgramEvent interface
     **************************************************************************/

    public Service getService() {
        // Looks the service up by the three ids. For events with no service data, all three ids
        // are 0.
        IServiceDataPtr service =
            ServiceImpl
                    .findService(originalNetworkId, transportStreamId, serviceId);

        if (service != null && !service.isNull()) {
            return new ServiceImpl(service);
        } else {
            return null;
        }
    }

    /**
     * Derives the event locator from the service locator and the event id.
     */
    public Locator getLocator() {
        Service service = getService();

        Locator locator = null;

        if (service != null) {
            // Kept as the result when the derived locator is malformed.
            locator = service.getLocator();

            try {
                // Appends the event id in hex, as the other ids are, to the service locator's
                // external form, so event 42 adds ".2a".
                locator =
                    LocatorFactory
                            .getInstance()
                            .createLocator(service.getLocator().toExternalForm()
                                    + "." + Integer.toHexString(eventId));
            } catch (MalformedLocatorException e) {
                Log.info(e, "Failed deriving event locator from service locator "
                        + service.getLocator().toExternalForm());
            }
        }
        return locator;
    }

    public ServiceInformationType getServiceInformationType() {
        // Only the ServiceDetails constructor sets serviceDetails; the other events return null.
        if (serviceDetails == null)
            return null;

        return serviceDetails.getServiceInformationType();
    }

    /**
     * The requestor is notified later from the shared handler queue, not on the calling thread.
     */
    public javax.tv.service.SIRequest retrieveComponents(SIRequestor requestor) {
        if (requestor == null) {
            throw new NullPointerException("requestor is null!");
        }

        SIHandlerQueue handler = SIHandlerQueue.getInstance();

        SIRequestImpl req = new SIRequestImpl(handler);

        EventListNotifyTask task = new EventListNotifyTask(this, requestor);

        handler.enqueue(task);

        req.setTask(task);
        req.setRequestor(requestor);

        return req;

    }

    public ContentRatingAdvisory getRating() {
        // ratingAge is narrowed to short.
        return new ContentRatingAdvisoryImpl((short) ratingAge);
    }

    public javax.tv.service.SIRequest retrieveDescription(SIRequestor requestor) {
        if (requestor == null) {
            throw new NullPointerException("requestor is null!");
        }

        SIHandlerQueue handler = SIHandlerQueue.getInstance();

        SIRequestImpl req = new SIRequestImpl(handler);

        TextNotifyTask task = new TextNotifyTask(this, requestor);

        handler.enqueue(task);

        req.setTask(task);
        req.setRequestor(requestor);

        return req;
    }

    /**
     * Uses the same four ids as equals, keeping the two consistent.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + originalNetworkId;
        result = prime * result + transportStreamId;
        result = prime * result + serviceId;
        result = prime * result + eventId;

        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses an exact class match, so a subclass instance never equals an EventInformation.
        if (getClass() != obj.getClass())
            return false;
        final EventInformation other = (EventInformation) obj;
        if (originalNetworkId != other.originalNetworkId)
            return false;
        if (transportStreamId != other.transportStreamId)
            return false;
        if (serviceId != other.serviceId)
            return false;
        if (eventId != other.eventId)
            return false;
        return true;
    }

    // Static accessors used within the package
    static ContentDataVector contentDataOf(EventInformation event) {
        return event.contentData;
    }

    static int originalNetworkIdOf(EventInformation event) {
        return event.originalNetworkId;
    }

    static int transportStreamIdOf(EventInformation event) {
        return event.transportStreamId;
    }

    static int serviceIdOf(EventInformation event) {
        return event.serviceId;
    }

    static int eventIdOf(EventInformation event) {
        return event.eventId;
    }

    static String shortDescriptionOf(EventInformation event) {
        return event.shortDescription;
    }

}
