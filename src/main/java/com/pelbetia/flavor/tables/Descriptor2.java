/*
 * Reads one descriptor from a bit reader: an 8-bit tag, an 8-bit length, then that many bytes into
 * data, logging each field with its bit offset.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;

/**
 * One descriptor: tag, length, then length payload bytes.
 */
public class Descriptor2 {
public int tag;
public int length;
public int[] data;

public int parse(BitOps reader) throws IOException {
    int errors = 0;

    int bit_offset = 0;
    int bit_size = 0;
    int field_value = 0;
    Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin Descriptor");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = tag = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "descriptor_tag ("+field_value+")");

    bit_offset = reader.getBitPosition();
    bit_size = 8;
    field_value = length = reader.readBits(bit_size);
    Logger.logField(bit_offset, bit_size, field_value, "descriptor_length ("+field_value+")");

    // data gets exactly length entries. A length of 0 gives an empty array and uses only the two
    // header bytes, while a length of 3 uses 5 bytes in all.
    data = new int[length];
    for (int i = 0; i < length; i++) {
        bit_offset = reader.getBitPosition();
        bit_size = 8;
        field_value = data[i] = reader.readBits(bit_size);
        Logger.logField(bit_offset, bit_size, field_value, "data ("+field_value+")");
    }
    Logger.logField(reader.getBitPosition(), 0, 0, "end Descriptor");
    // Always 0 here; the count lets callers add it to their own error totals.
    return errors;
}
}
