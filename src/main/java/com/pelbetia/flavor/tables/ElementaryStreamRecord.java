/*
 * Parses one PMT elementary stream entry from a bit reader: 40 bits, or 5 bytes, of fixed fields,
 * then descriptors read one by one with Descriptor2 until the byte count in esInfoLength is used
 * up.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;
import java.util.Arrays;

/**
 * One PMT elementary stream entry: stream type, PID, then ES_info_length bytes of descriptors.
 */
public class ElementaryStreamRecord {
public int streamType;
public int reserved;
public int elementaryPid;
public int esInfoLength;
public Descriptor2[] descriptors = new Descriptor2[64];
public int descriptorIndex;
public int descriptorsEnd;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = reader.getBitPosition();
    int bit_size = 8;
    int field_value = streamType = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "stream_type ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 3;
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 13;
    field_value = elementaryPid = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "elementary_PID ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 4;
    // reserved is overwritten here, so after parse it holds this 4-bit value, not the 3-bit one
    // before the PID.
    field_value = reserved = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "reserved ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 12;
    field_value = esInfoLength = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "ES_info_length ("+field_value+")");

    /* start a loop*/
    descriptorIndex = 0;
    // The end is a byte offset. For example, descriptors starting at byte 25 with esInfoLength 6
    // end before byte 31, so two 3-byte descriptors fill them.
    descriptorsEnd = reader.getBitPosition() / 8 + esInfoLength;
    while (reader.getBitPosition() / 8 < descriptorsEnd) {
        int descriptorSlot = descriptorIndex++;
        // The array doubles when full, from 64 to 128 on the 65th descriptor. Slots past
        // descriptorIndex stay null, which is where readers stop.
        if (descriptorSlot >= descriptors.length) {
            descriptors = Arrays.copyOf(descriptors, descriptors.length * 2);
        }
        descriptors[descriptorSlot] = new Descriptor2();
        // descriptorIndex ends as the number of descriptors read.
        errors += descriptors[descriptorSlot].parse(reader);
    }
    return errors;
}
}
