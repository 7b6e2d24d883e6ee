/*
 * Parses a time offset section. It reads SectionHeader, a 40-bit UTC_3_time, 4 reserved bits and a
 * descriptor loop bounded by descriptors_loop_length, then skips 32 trailing bits. The returned
 * count adds the header's mismatches to each descriptor parse's result.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

public class TimeOffsetTable extends SectionHeader {
public long utcTime;
public int reserved;
public int descriptorsLoopLength;
public Descriptor2[] descriptors = new Descriptor2[64];
public int descriptorIndex;
public int descriptorsEnd;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin TOT");

    // normal table start, continue processing
    errors += super.parse(reader);
    bit_offset = reader.getBitPosition();
    bit_size = 40;
    // The value is 40 bits wide, so it goes into a long through readLongBits and is kept as the
    // raw number.
    utcTime = reader.readLongBits(bit_size);
    Logger.logField(bit_offset, bit_size, utcTime, "UTC_3_time ("+utcTime+")");

    bit_offset = reader.getBitPosition();
    bit_size = 4;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = descriptorsLoopLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "descriptors_loop_length ("+field_value+")");

    /* start a loop*/
    descriptorIndex = 0;
    // At byte 15 with a length of 7, descriptors are parsed while the position is below byte 22; a
    // length of 0 parses none.
    descriptorsEnd = reader.getBitPosition() / 8 + descriptorsLoopLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int descriptorSlot = descriptorIndex++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Descriptor descriptor[" + descriptorSlot + "]");
        if (descriptorSlot >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorSlot] = new Descriptor2();
        errors += descriptors[descriptorSlot].parse(reader);
    }

    bit_size = 0;
    field_value = 0;
    // The 32 bits after the descriptor loop are skipped and not stored, leaving the reader past
    // them.
    reader.skipBits(32);
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end TOT");
    return errors;

}
}
