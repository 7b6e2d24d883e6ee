/*
 * Parses one SDT service entry: five bytes of fixed fields (16+3+3+1+1+3+1+12 = 40 bits) ending in
 * a 12-bit descriptors_loop_length, then Descriptor2 records until that many bytes have been
 * passed. Returns the summed error counts of the descriptors; the fixed fields add none.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * One SDT service entry: five fixed bytes, then descriptors_loop_length bytes of descriptors.
 */
public class ServiceEntry {
public int serviceId;
public int reserved;
public int eitUserDefinedFlags;
public int eitScheduleFlag;
public int eitPresentFollowingFlag;
public int runningStatus;
public int freeCaMode;
public int descriptorsLoopLength;
/**
 * Starts with 64 slots and doubles when full; only the first descriptorIndex slots are filled.
 */
public Descriptor2[] descriptors = new Descriptor2[64];
public int descriptorIndex;
public int descriptorsEnd;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = reader.getBitPosition();
    int bit_size = 16;
    int field_value = serviceId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "service_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 3;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved_future_use ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 3;
    field_value = eitUserDefinedFlags = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "EIT_user_defined_flags ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = eitScheduleFlag = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "EIT_schedule_flag ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 1;
    field_value = eitPresentFollowingFlag = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "EIT_present_following_flag ("+field_value+")");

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
    // Counted from the byte after descriptors_loop_length. For example, that byte at 16 with a
    // length of 10 gives 26, while a length of 0 leaves the loop unrun and descriptorIndex at 0.
    descriptorsEnd = reader.getBitPosition() / 8 + descriptorsLoopLength;
    // Stops on byte position alone, so each descriptor's parse must move the reader forward.
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int descriptorSlot = descriptorIndex++;
        if (descriptorSlot >= descriptors.length) {
            // copyOf puts a larger array in place, keeping earlier descriptors at their slots.
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorSlot] = new Descriptor2();
        errors += descriptors[descriptorSlot].parse(reader);
    }
    // The reader is left after the last descriptor, where the caller reads the next service entry
    // or the CRC.
    return errors;
}
}
