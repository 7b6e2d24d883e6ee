/*
 * Parses a broadcaster information section. It reads SectionHeader first, then original_network_id
 * and the version and section-number fields, then a descriptor loop sized by
 * first_descriptors_length, then BroadcasterInfo entries up to the last four bytes of the section.
 * The broadcaster loop has no length field of its own: its end comes from sectionLength, set by
 * super.parse, and from bodyOffset, recorded right after that. The trailing 32 bits are skipped,
 * and the returned count adds the header's mismatches to each nested parse's result.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

public class BroadcasterInfoTable extends SectionHeader {
/**
 * Both reserved reads land here, so after parse it holds the 3-bit value read last.
 */
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
/**
 * A 1-bit flag read from the same byte as the 3 reserved bits, just before
 * first_descriptors_length.
 */
public int broadcastViewPropriety;
public int firstDescriptorsLength;
/**
 * Both loops reset and reuse this counter, so after parse it is the number of broadcasters read,
 * not the number of descriptors.
 */
public int descriptorIndex;
public int descriptorsEnd;
public Descriptor2[] descriptors = new Descriptor2[64];
public int broadcastersEnd;
public BroadcasterInfo[] broadcasters = new BroadcasterInfo[64];
public int originalNetworkId;
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset;
    int bit_size;
    int field_value;
    int descriptorCount;
    int broadcasterSlot;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin BIT");

    // normal table start, continue processing
    errors += super.parse(reader);
    // Must be recorded before any body field is read, because it anchors the broadcaster loop's
    // end to the byte where the section_length count starts.
    bodyOffset = reader.getBitPosition() / 8;
    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = originalNetworkId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "original_network_id ("+field_value+")");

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
    bit_size = 3;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = broadcastViewPropriety = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "broadcast_view_propriety ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = firstDescriptorsLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "first_descriptors_length ("+field_value+")");

    /* start a loop*/
    descriptorIndex = 0;
    // The end byte is the current byte plus first_descriptors_length; a length of 0 skips straight
    // to the broadcaster loop.
    descriptorsEnd = reader.getBitPosition() / 8 + firstDescriptorsLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        descriptorCount = descriptorIndex++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Descriptor descriptor[" + descriptorCount + "]");
        if (descriptorCount >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorCount] = new Descriptor2();
        errors += descriptors[descriptorCount].parse(reader);
    }

    /* start a loop*/
    descriptorIndex = 0;
    // section_length counts the bytes from bodyOffset to the section's end, including the final
    // four, so subtracting 4 stops before them. For example, bodyOffset 3 and sectionLength 40
    // give 39, which leaves bytes 39 to 42 for the skip below.
    broadcastersEnd = bodyOffset + sectionLength - 4;
    while (reader.getBitPosition() / 8 < broadcastersEnd) {
        broadcasterSlot = descriptorIndex++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing BIT_BroadcasterInfo broadcaster[" + broadcasterSlot +  "]");
        // The 65th broadcaster (slot 64) grows the array from 64 to 128 slots.
        if (broadcasterSlot >= broadcasters.length) {
            broadcasters = Arrays.copyOf(broadcasters, broadcasters.length * 2);
        }
        broadcasters[broadcasterSlot] = new BroadcasterInfo();
        errors += broadcasters[broadcasterSlot].parse(reader);
    }
    
    bit_size = 0;
    field_value = 0;
    // Skips the four bytes that the broadcaster loop stopped short of, without storing them.
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end BIT");
    return 	errors;
}
}
