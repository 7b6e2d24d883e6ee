/*
 * Reads one 32-bit program entry from the reader in order: a 16-bit program number, 3 reserved
 * bits and a 13-bit PID, logging each field with the bit position where it began.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;

/**
 * One PAT entry: program_number and the PID carrying its PMT.
 */
public class ProgramAssociation {
public int programNumber;
public int reserved;
public int programMapPid;

public int parse(BitOps reader) throws IOException {
    int bit_offset = reader.getBitPosition();
    int bit_size = 16;
    int field_value = programNumber = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "program_number ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 3;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 13;
    field_value = programMapPid = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "program_map_PID ("+field_value+")");
    // Always 0, so an entry never changes the caller's error total.
    return 0;
}
}
