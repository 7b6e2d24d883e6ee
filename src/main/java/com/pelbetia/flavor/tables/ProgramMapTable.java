/*
 * Parses a PMT section. It reads the inherited header, then nine bytes of fixed fields
 * (2+1+1+1+2+2) ending in program_info_length. Next come the program descriptors that fill that
 * many bytes, then elementary stream records until four bytes before the section end, and finally
 * the 32-bit CRC is skipped. Both loops share the index and descriptorsEnd fields, so after parse
 * those fields describe the stream loop only: index is the number of stream records, and
 * descriptorsEnd is the CRC's byte position. Returns the summed error counts of the header and
 * every nested parse.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * PMT body after the common header: program descriptors, then the elementary stream loop up to
 * the 4-byte CRC. program_number is kept both as programNumber and as serviceId.
 */
public class ProgramMapTable extends SectionHeader {
public int programNumber;
public int serviceId;
/**
 * Written three times in parse; it ends holding the 4-bit reserved value read just before
 * program_info_length.
 */
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
public int pcrPid;
public int programInfoLength;
/**
 * Starts with 64 slots and doubles when full. Slots past the descriptor count stay null, and that
 * count is lost once index is reset for the stream loop.
 */
public Descriptor2[] descriptors = new Descriptor2[64];
public int index;
public int descriptorsEnd;
public ElementaryStreamRecord[] elementaryStreams = new ElementaryStreamRecord[64];
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin PMT");

    // normal table start, continue processing
    errors += super.parse(reader);
    // Byte position after the header, the base from which the stream loop end is computed.
    bodyOffset = reader.getBitPosition() / 8;

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = programNumber = serviceId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "program_number ("+field_value+")");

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
    bit_size = 13;
    field_value = pcrPid = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "PCR_PID ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 4;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = programInfoLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "program_info_length ("+field_value+")");

    /* start a loop*/
    index = 0;
    // The end is counted from the byte after program_info_length. For example, that byte at 12 and
    // a length of 6 give 18, while a length of 0 leaves the loop unrun.
    descriptorsEnd = reader.getBitPosition() / 8 + programInfoLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int descriptorCount = index++;
        if (descriptorCount >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorCount] = new Descriptor2();
        // The loop relies on each descriptor's parse moving the reader forward, since it stops on
        // byte position alone.
        errors += descriptors[descriptorCount].parse(reader);
    }

    /* start a loop*/
    index = 0;
    // The elementary stream loop runs up to the CRC, which section_length counts.
    descriptorsEnd = bodyOffset + sectionLength - 4;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int streamSlot = index++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing ES es[" + streamSlot + "]");
        if (streamSlot >= elementaryStreams.length) {
            // Same doubling as the descriptor array; copyOf puts a new array in elementaryStreams,
            // so a reference taken to the earlier array does not see later records.
            elementaryStreams = Arrays.copyOf(elementaryStreams, elementaryStreams.length * 2);
        }
        elementaryStreams[streamSlot] = new ElementaryStreamRecord();
        errors += elementaryStreams[streamSlot].parse(reader);
    }

    // CRC
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), 0, 0, "end PMT");
    return errors;
}
}
