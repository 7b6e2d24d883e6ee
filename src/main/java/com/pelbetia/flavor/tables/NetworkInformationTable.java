/*
 * Parses an NIT section after the common header. It reads seven bytes of fixed fields, then the
 * network descriptor loop sized by networkDescriptorsLength, then a 2-byte field holding
 * transportStreamLoopLength, then the TransportStreamInfo loop sized by that field, and finally
 * skips the 4-byte CRC. Unlike the EIT, the loop ends come from the length fields inside the
 * table, not from sectionLength, and bodyOffset is recorded but not used for any bound. The fields
 * index, descriptorsEnd and reserved are each reused, so after parse they describe the last thing
 * read. Errors from the header and from each entry are summed.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * NIT body after the common header, laid out as the BAT with network_id in place of bouquet_id:
 * network descriptors, then the transport stream loop, then the 4-byte CRC.
 */
public class NetworkInformationTable extends SectionHeader {
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
public int networkDescriptorsLength;
public Descriptor2[] descriptors = new Descriptor2[64];
public int index;
public int descriptorsEnd;
public int transportStreamLoopLength;
public TransportStreamInfo[] transportStreams = new TransportStreamInfo[64];
public int networkId;
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin NIT");

    // normal table start, continue processing
    errors += super.parse(reader);
    bodyOffset = reader.getBitPosition() / 8;

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    // The fields from network_id through network_descriptors_length take 56 bits, or 7 bytes, so
    // descriptors start at bodyOffset + 7.
    field_value = networkId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "network_id ("+field_value+")");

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
    bit_size = 4;
    // reserved is written three times; after parse it holds the 4 bits before
    // transport_stream_loop_length.
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = networkDescriptorsLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "network_descriptors_length ("+field_value+")");

    /* start a loop*/
    index = 0;
    // For example, bodyOffset 3 and networkDescriptorsLength 20 put the descriptors at bytes 10 to
    // 29 and the loop length field at bytes 30 and 31.
    descriptorsEnd = reader.getBitPosition() / 8 + networkDescriptorsLength;
    while (reader.getBitPosition() / 8< descriptorsEnd) {
        int descriptorCount = index++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Descriptor descriptor[" + descriptorCount + "]");
        // Grows by doubling, from 64 to 128 on the 65th descriptor; slots after the last
        // descriptor stay null.
        if (descriptorCount >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorCount] = new Descriptor2();
        errors += descriptors[descriptorCount].parse(reader);
    }

    bit_offset = reader.getBitPosition();
    bit_size = 4;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = transportStreamLoopLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "transport_stream_loop_length ("+field_value+")");

    /* start a loop*/
    index = 0;
    // descriptorsEnd is reused for the stream loop's end and index restarts at 0, so after parse
    // both describe the transport streams. For example, a loop length of 40 starting at byte 32
    // ends before byte 72, and the CRC then takes bytes 72 to 75.
    descriptorsEnd = reader.getBitPosition() / 8 + transportStreamLoopLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int streamSlot = index++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing TSInfo ts_info[" + streamSlot + "]");
        // Doubles like the descriptor array; streams past index stay null.
        if (streamSlot >= transportStreams.length) {
            transportStreams = Arrays.copyOf(transportStreams, transportStreams.length * 2);
        }
        transportStreams[streamSlot] = new TransportStreamInfo();
        errors += transportStreams[streamSlot].parse(reader);
    }

    bit_size = 0;
    field_value = 0;
    // The CRC is skipped right after the stream loop, whatever sectionLength says.
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end NIT");
    return errors;

}
}
