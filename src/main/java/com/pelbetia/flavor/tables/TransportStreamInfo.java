/*
 * Parses one transport stream entry of the bouquet table: a 16-bit transport_stream_id, a 16-bit
 * original_network_id, 4 reserved bits and a 12-bit length, followed by Descriptor2 entries that
 * fill that many bytes. BouquetAssociationTable creates one entry per loop pass and adds the
 * returned count to its own. The entry reads nothing after its descriptors, so the next entry
 * starts where they stop.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

public class TransportStreamInfo {
public Descriptor2[] descriptors = new Descriptor2[64];
public int descriptorIndex;
public int descriptorsEnd;
public int transportStreamId;
public int originalNetworkId;
public int reserved;
public int transportDescriptorsLength;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin TSInfo");

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = transportStreamId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "transport_stream_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 16;
    field_value = originalNetworkId = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "original_network_id ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 4;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = transportDescriptorsLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "transport_descriptors_length ("+field_value+")");

    /* start a loop*/
    descriptorIndex = 0;
    // At byte 30 with a length of 8, descriptors are parsed while the position is below byte 38; a
    // length of 0 parses none.
    descriptorsEnd = reader.getBitPosition() / 8 + transportDescriptorsLength;
    while (reader.getBitPosition() / 8< descriptorsEnd) {
        int descriptorSlot = descriptorIndex++;
        Logger.logField(reader.getBitPosition(), 0, 0, "processing Descriptor descriptor[" + descriptorSlot + "]");
        // The 65th descriptor (slot 64) grows the array from 64 to 128 slots, and unused slots
        // stay null.
        if (descriptorSlot >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorSlot] = new Descriptor2();
        errors += descriptors[descriptorSlot].parse(reader);
    }
    bit_size = 0;
    field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "end TSInfo");
    return errors;

}
}
