/*
 * Parses a bouquet association section from a bit reader into public fields, logging each field
 * with its bit offset and width. The SectionHeader fields come first through super.parse, then the
 * bouquet header fields, then a loop of Descriptor2 entries bounded by bouquet_descriptors_length,
 * then a loop of TransportStreamInfo entries bounded by transport_stream_loop_length, each with
 * its own descriptor loop. The returned count adds the header's constant-field mismatches to
 * whatever each nested parse returns. The reader must sit at the section's first byte, because the
 * header parse reads table_id from the current position.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

public class BouquetAssociationTable extends SectionHeader {
/**
 * The same field receives all three reserved reads, so after parse it holds the 4-bit one read
 * just before transport_stream_loop_length.
 */
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
public int bouquetDescriptorsLength;
/**
 * Starts with 64 slots and doubles when a loop needs more; slots past the last parsed entry stay
 * null.
 */
public Descriptor2[] descriptors = new Descriptor2[64];
/**
 * Both loops reset and reuse this counter, so after parse it equals the number of transport
 * streams read, not the number of descriptors.
 */
public int index;
/**
 * Also reused: it first marks the byte where the bouquet descriptors end, then the byte where the
 * transport stream loop ends.
 */
public int descriptorsEnd;
public int transportStreamLoopLength;
public TransportStreamInfo[] transportStreams = new TransportStreamInfo[64];
public int bouquetId;
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin BAT");

    // normal table start, continue processing
    errors += super.parse(reader);
    // Taken right after section_length, so it is the byte index where the section_length count
    // begins.
    bodyOffset = reader.getBitPosition() / 8;

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = bouquetId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "bouquet_id ("+field_value+")");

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
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = bouquetDescriptorsLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "bouquet_descriptors_length ("+field_value+")");

    /* start a loop*/
    index = 0;
    // The length counts bytes that follow the 12-bit field, so the end is the current byte index
    // plus that length. For example, at byte 10 with a length of 6, descriptors are parsed while
    // the position is below byte 16. A length of 0 parses none.
    descriptorsEnd = reader.getBitPosition() / 8 + bouquetDescriptorsLength;
    while (reader.getBitPosition() / 8< descriptorsEnd) {
        int descriptorCount = index++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Descriptor descriptor[" + descriptorCount + "]");
        // The 65th entry (slot 64) copies the array into one of 128 slots, and earlier entries are
        // kept.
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
    // Uses the same end-byte rule. Each TransportStreamInfo reads its own header and descriptors,
    // and the loop stops once those reads carry the byte position to or past the end.
    descriptorsEnd = reader.getBitPosition() / 8 + transportStreamLoopLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int streamSlot = index++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing TSInfo ts_info[" + streamSlot + "]");
        if (streamSlot >= transportStreams.length) {
            transportStreams = Arrays.copyOf(transportStreams, transportStreams.length * 2);
        }
        transportStreams[streamSlot] = new TransportStreamInfo();
        errors += transportStreams[streamSlot].parse(reader);
    }

    bit_size = 0;
    field_value = 0;
    // The 32 bits after the transport stream loop are skipped and never stored in a field, unlike
    // GenericSection, which keeps them in crc32.
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end BAT");
    return errors;

}
}
