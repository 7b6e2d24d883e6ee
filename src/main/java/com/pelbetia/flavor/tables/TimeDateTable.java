/*
 * Parses a time and date section: the 3-byte SectionHeader followed by one 40-bit UTC_3_time
 * value, stored unconverted in a long because it does not fit in an int. No trailing bits are
 * skipped, so the reader stops right after the time field.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;

public class TimeDateTable extends SectionHeader {
public long utcTime;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin TDT");

    // normal table start, continue processing
    errors += super.parse(reader);
    bit_offset = reader.getBitPosition();
    bit_size = 40;
    utcTime = reader.readLongBits(bit_size);
    Logger.logField(bit_offset, bit_size, utcTime, "UTC_3_time ("+utcTime+")");

    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end TDT");
    return errors;

}

}
