/*
 * Parses an EIT section after the common header that SectionHeader reads. Eleven bytes of fixed
 * fields come first, then EventInfo entries, then the CRC is skipped. The inherited sectionLength
 * ties the parts together: the event loop's end is computed from it and from bodyOffset, the byte
 * where the header stops. Errors from the header and from each event are summed into the return
 * value.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * EIT body after the common header: fixed fields, then the event loop up to the 4-byte CRC.
 */
public class EventInformationTable extends SectionHeader {
public int serviceId;
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
public int transportStreamId;
public int originalNetworkId;
public int segmentLastSectionNumber;
public int lastTableId;
public int index;
public int eventsEnd;
public EventInfo[] eventInfos = new EventInfo[64];
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin EIT");

    // normal table start, continue processing
    errors += super.parse(reader);
    // bodyOffset is the byte right after the header; eventsEnd below adds sectionLength to it
    // directly.
    bodyOffset = reader.getBitPosition() / 8;

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    // The fields from service_id to last_table_id take 88 bits, or 11 bytes, so events begin at
    // bodyOffset + 11.
    field_value = serviceId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "service_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 2;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 5;
    field_value = versionNumber = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "version_number ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = currentNextIndicator = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "current_next_indicator ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = sectionNumber = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "section_number ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = lastSectionNumber = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "last_section_number ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = transportStreamId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "transport_stream_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = originalNetworkId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "original_network_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = segmentLastSectionNumber = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "segment_last_section_number ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = lastTableId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "last_table_id ("+field_value+")");

    /* start a loop*/
    index = 0;
    // For example, bodyOffset 3 and sectionLength 100 give eventsEnd 99: events occupy bytes 14 to
    // 98 and the CRC bytes 99 to 102.
    eventsEnd = bodyOffset + sectionLength - 4;
    // The check compares whole bytes, so a reader partway through a byte counts as being at that
    // byte.
    while (reader.getBitPosition() / 8 < eventsEnd) {
        int eventSlot = index++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing EIT_Event event[" + eventSlot + "]");
        // The array doubles when the 65th, 129th and so on event arrives. index ends as the event
        // count, and later slots stay null.
        if (eventSlot >= eventInfos.length) {
            eventInfos = Arrays.copyOf(eventInfos, eventInfos.length * 2);
        }
        eventInfos[eventSlot] = new EventInfo();
        errors += eventInfos[eventSlot].parse(reader);
    }

    // CRC
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), 0, 0, "end EIT");
    return errors;
}
}
