/*
 * Reads the 3-byte header shared by the table classes: an 8-bit table_id,
 * section_syntax_indicator, marker_bit, 2 unread bits and the 12-bit section_length. The table
 * classes here call super.parse first and then read their bodies from where it leaves the reader.
 * BroadcasterInfoTable also reads sectionLength afterwards to find where its body ends. The
 * returned count is the number of constant-field mismatches, and these never stop the read.
 */
package com.pelbetia.flavor.tables;

import com.zenvarix.flavor.BitOps;
import com.zenvarix.flavor.Logger;
import java.io.IOException;

public class SectionHeader {
    public BitOps reader;

    public int syntaxIndicator;
    public int markerBit;
    public int sectionLength;
    public int tableId;

    public int parse(BitOps reader) throws IOException {
        // Unlike GenericSection, the reader is not reset, so the header is read from the reader's
        // current position.
        this.reader = reader;
        int errors = 0;
        int bit_offset;
        int bit_size;
        int field_value;
        this.reader.align();
                bit_size = 0;
                field_value = 0;
                Logger.logField(reader.getBitPosition(), bit_size, field_value, "begin Section");
                bit_offset = reader.getBitPosition();
                bit_size = 8;
                field_value = tableId = reader.readBits(bit_size);
                Logger.logField(bit_offset, bit_size, field_value, "table_id ("+field_value+")");

                bit_offset = reader.getBitPosition();
                bit_size = 1;
                field_value = syntaxIndicator = reader.readBits(bit_size);
		// section_syntax_indicator must be 1. A mismatch logs a message, adds one error and tags
		// the field [ERROR].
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
                // marker_bit must be 0. A mismatch adds one error and tags the field, with no
                // separate message.
                if (field_value != 0) { // const
                    ++errors;
                    Logger.logField(bit_offset, bit_size, field_value, "marker_bit ("+field_value+") [ERROR]");
                } else {
                    Logger.logField(bit_offset, bit_size, field_value, "marker_bit ("+field_value+")");
                }
                reader.skipBits(2);

                bit_offset = reader.getBitPosition();
                bit_size = 12;
                // This value stays in the field after parse so that subclasses can use it to bound
                // their bodies.
                field_value = sectionLength = reader.readBits(bit_size);
		Logger.logField(bit_offset, bit_size, field_value, "section_length ("+field_value+")");

                bit_size = 0;
                field_value = 0;
                Logger.logField(reader.getBitPosition(), bit_size, field_value, "end Section");
                return errors;
    }
    
}
