/*
 * Parses one broadcaster entry: an 8-bit broadcaster_id, 4 reserved bits and a 12-bit length,
 * followed by Descriptor2 entries that fill that many bytes. BroadcasterInfoTable creates one
 * entry per loop pass and adds the returned count to its own.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

public class BroadcasterInfo {
public int broadcasterId;
public int reservedFutureUse;
public int descriptorsLength;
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
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin BIT_BroadcasterInfo");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = broadcasterId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "broadcaster_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 4;
    field_value = reservedFutureUse = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved_future_use ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = descriptorsLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "broadcaster_descriptors_length ("+field_value+")");

    /* start a loop*/
    descriptorIndex = 0;
    // With the reader at byte 20 and a length of 5, descriptors are parsed while the byte position
    // is below 25. A length of 0 parses none and leaves the reader just after the length field.
    descriptorsEnd = reader.getBitPosition() / 8 + descriptorsLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int descriptorSlot = descriptorIndex++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Descriptor descriptor[" + descriptorSlot + "]");
        // Doubles the 64-slot array when the slot index reaches its length. Unused slots stay
        // null, and descriptorIndex gives the number actually filled.
        if (descriptorSlot >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorSlot] = new Descriptor2();
        errors += descriptors[descriptorSlot].parse(reader);
    }
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end BIT_BroadcasterInfo");
    return errors;

}
}
