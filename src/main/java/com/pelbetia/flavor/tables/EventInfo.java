/*
 * Parses one event entry: a 16-bit event_id, a 40-bit start_time, a 24-bit duration,
 * running_status, free_CA_mode and a 12-bit length, followed by that many bytes of Descriptor2
 * entries. It reads no section header and skips no trailing bits. The caller must place the reader
 * at the entry's first byte and continue from wherever parse leaves it.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

public class EventInfo {
public int eventId;
/**
 * 40 bits do not fit in an int, so start_time is read with readLongBits into a long and kept as
 * the raw number.
 */
public long startTime;
/**
 * Raw 24-bit value, from 0 to 16777215, stored without conversion.
 */
public int duration;
public int runningStatus;
public int freeCaMode;
public Descriptor2[] descriptors = new Descriptor2[64];
/**
 * These loop fields are package-private, unlike the public ones; after parse, descriptorIndex is
 * the number of descriptors read.
 */
int descriptorsLoopLength;
int descriptorIndex;
int descriptorsEnd;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin EIT_Event");

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = eventId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "event_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 40;
    startTime = reader.readLongBits(bit_size);
    Logger.logField(bit_offset, bit_size, startTime, "start_time ("+startTime+")");

    bit_offset = reader.getBitPosition();
    bit_size = 24;
    field_value = duration = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "duration ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 3;
    field_value = runningStatus = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "running_status ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = freeCaMode = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "free_CA_mode ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = descriptorsLoopLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "descriptors_loop_length ("+field_value+")");

    /* start a loop*/
    descriptorIndex = 0;
    // For example, at byte 12 with a length of 0 the end is also 12, so no descriptor is parsed.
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
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end EIT_Event");
    return errors;

}
    
}
