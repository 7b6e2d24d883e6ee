/*
 * Parses a whole long-form section in one pass. It rewinds the reader, reads the 3-byte header,
 * table_id_extension, version_number, current_next_indicator and the two section numbers, then
 * reads every byte up to the trailing 32-bit CRC_32 as private_data. Because it resets first,
 * calling parse again on the same stored reader starts over, which SectionHeader does not do.
 * Mismatches in section_syntax_indicator (must be 1) and marker_bit (must be 0) are counted, and
 * parsing carries on.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;

public class GenericSection {
public BitOps reader;

public int syntaxIndicator;
public int markerBit;
public int sectionLength;
public int tableId;
public int tableIdExtension;
public int versionNumber;
public int currentNextIndicator;
public int sectionNumber;
public int lastSectionNumber;
/**
 * Only the last private_data byte read is kept here; earlier bytes appear only in the log.
 */
public int privateData;
public int crc32;
/**
 * Byte index at which the private data loop stops; the CRC starts there.
 */
public int privateDataEnd;

/**
 * Returns the count of constant-field mismatches; parsing does not stop on them. The reader is
 * rewound first.
 */
public int parse(BitOps reader) throws IOException {
    int errors = 0;
    int bit_offset;
    int bit_size;
    int field_value; 
    // A stored section's reader sits at its end after the first parse, so start again at byte 0.
    reader.reset();
    this.reader = reader;
    this.reader.align();
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin BaseSection");
    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = tableId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "table_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = syntaxIndicator = reader.readBits(bit_size);
    if (field_value != 1) {  // const
        Logger.logMessage("Const value mismatch for 'section_syntax_indicator'");
        ++errors;
        Logger.logField(bit_offset, bit_size, field_value, "section_syntax_indicator ("+field_value+") [ERROR]");
    } else {
        Logger.logField(bit_offset, bit_size, field_value, "section_syntax_indicator ("+field_value+")");
    }
    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = markerBit = reader.readBits(bit_size);
    // A marker_bit mismatch is counted and tagged [ERROR] in the field log, but unlike the syntax
    // indicator it gets no separate message.
    if (field_value != 0) { // const
        ++errors;
        Logger.logField(bit_offset, bit_size, field_value, "marker_bit ("+field_value+") [ERROR]");
    } else {
        Logger.logField(bit_offset, bit_size, field_value, "marker_bit ("+field_value+")");
    }
    // Two bits between marker_bit and section_length are skipped and not stored.
    reader.skipBits(2);

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = sectionLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "section_length ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = tableIdExtension = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "table_id_extension ("+field_value+")");

    // Two more bits before version_number are skipped, so this class keeps no reserved field.
    reader.skipBits(2);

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
    // private data runs up to the 4-byte CRC; 9 bytes of the section_length count are already consumed or are the CRC
    privateDataEnd = reader.getBitPosition() / 8 + sectionLength - 9;
    // With section_length 20 and the reader at byte 8, privateDataEnd is 19, so bytes 8 to 18 are
    // private data and bytes 19 to 22 are the CRC. A section_length of 9 or less puts the end at
    // or before the current byte, so no private data is read.
    while (reader.getBitPosition() / 8 < privateDataEnd) {
        bit_offset = reader.getBitPosition();
        bit_size = 8;
        field_value = privateData = reader.readBits(bit_size);
        Logger.logField(bit_offset, bit_size, field_value, "private_data ("+field_value+")");
    }
    bit_offset = reader.getBitPosition();
    bit_size = 32;
    // Stored as read; parse computes no value to compare it with.
    field_value = crc32 = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "CRC_32 ("+field_value+")");
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end BaseSection");
    return errors;
}
}
