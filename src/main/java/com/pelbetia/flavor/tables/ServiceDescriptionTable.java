/*
 * Parses an SDT section. It reads the inherited header, then eight bytes of fixed fields, then
 * service entries until four bytes before the section end, and finally skips the 32-bit CRC. Each
 * entry is a ServiceEntry stored in services in stream order, and index ends as their count.
 * Returns the summed error counts of the header and all entries.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * SDT body after the common header: fixed fields, then the service loop up to the 4-byte CRC.
 */
public class ServiceDescriptionTable extends SectionHeader {
public int transportStreamId;
/**
 * Written twice in parse; it ends holding the 8-bit reserved_future_use value that follows
 * original_network_id, not the 2-bit one.
 */
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
public int originalNetworkId;
public int index;
public int servicesEnd;
/**
 * Starts with 64 slots and doubles when full; slots from index onward stay null.
 */
public ServiceEntry[] services = new ServiceEntry[64];
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin SDT");

    // normal table start, continue processing
    errors += super.parse(reader);
    // Byte position after the header; servicesEnd is measured from it.
    bodyOffset = reader.getBitPosition() / 8;

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = transportStreamId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "transport_stream_id ("+field_value+")");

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
    field_value = originalNetworkId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "original_network_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved_future_use ("+field_value+")");

    /* start a loop*/
    index = 0;
    // Example: bodyOffset 3 and sectionLength 28 give servicesEnd 27. The fixed fields end at byte
    // 11, leaving 16 bytes for services, such as two entries each with descriptors_loop_length 3,
    // and the CRC at byte 27 is skipped after the loop.
    servicesEnd = bodyOffset + sectionLength - 4;
    while (reader.getBitPosition() / 8 < servicesEnd) {
        int serviceSlot = index++;
        // Logged before the entry is parsed, with its slot number, so the field lines of that
        // service follow this marker.
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Service service[" + serviceSlot + "]");
        if (serviceSlot >= services.length) {
            services = Arrays.copyOf(services, services.length * 2);
        }
        services[serviceSlot] = new ServiceEntry();
        errors += services[serviceSlot].parse(reader);
    }

    // CRC
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), 0, 0, "end SDT");
    return errors;
}
}
