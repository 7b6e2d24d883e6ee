/*
 * Parses a PAT section. It reads the inherited header first, then five bytes of fixed table
 * fields, then 4-byte program entries until the byte four before the section end, and finally
 * skips the 32-bit CRC. Entries are stored in stream order. If several entries carry program
 * number 0, the last one's PID is the one left in networkPid. Returns the summed error counts of
 * the header and the entries.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * PAT body after the common header: the program loop runs up to the 4-byte CRC. Program 0 names
 * the network PID, not a program, so it is not put into programs.
 */
public class ProgramAssociationTable extends SectionHeader {
public int transportStreamId;
public int reserved;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
public int networkPid;
public int index;
public int programsEnd;
/**
 * Grows by doubling when full; only the first index slots hold entries, and the rest stay null.
 */
public ProgramAssociation[] programs = new ProgramAssociation[64];
public int bodyOffset;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin PAT");

    // normal table start, continue processing
    errors += super.parse(reader);
    // Byte position just after the common header; the program loop end is measured from this byte.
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

    /* start a loop*/
    index = 0;
    // Example: bodyOffset 3 and sectionLength 17 give programsEnd 16. The fixed fields end at byte
    // 8, the entries at 8 and 12 are read, and the CRC at byte 16 is skipped after the loop.
    programsEnd = bodyOffset + sectionLength - 4;
    while (reader.getBitPosition() / 8 < programsEnd) {
        ProgramAssociation program = new ProgramAssociation();
        errors += program.parse(reader);
        if (program.programNumber == 0) {
            networkPid = program.programMapPid;
            // Skips the storing step, so index counts only real programs.
            continue;
        }
        if (index >= programs.length) {
            programs = Arrays.copyOf(programs, programs.length * 2);
        }
        programs[index++] = program;
    }

    // CRC
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), 0, 0, "end PAT");
    return errors;
}
}
