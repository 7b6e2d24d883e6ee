/*
 * Holds one table section as a snapshot of its header fields and raw bytes, and exposes them
 * through the DataSection accessors. The package-visible constructor fills every field from a
 * native section pointer and marks the section unreleased. release() only sets a flag, after which
 * several getters and the byte accessors throw DataUnavailableException while the fields stay
 * intact. clone() goes through a private constructor that copies the byte array, and equals and
 * hashCode cover every field, including the released flag.
 */
package com.pelbetia.dtv.filtering;

import com.sun.dtv.filtering.DataSection;
import com.sun.dtv.filtering.DataSectionDataBuffer;
import com.sun.dtv.filtering.DataUnavailableException;
import com.pelbetia.astro.BaseSectionPtr;

import java.util.Arrays;

public class DataSectionImpl extends DataSection
{
    public int sectionNumber;
    public byte[] data;
    public int lastSectionNumber;
    public boolean section_syntax_indicator;
    public boolean privateIndicator;
    public int tableIdExtension;
    public short versionNumber;
    public boolean currentNextIndication;
    public int tableId;
    public int sectionLength;
    public boolean fullStatus = false;
    /**
     * Starts true, so a section built by the no-arg constructor counts as unavailable; the native
     * constructor sets it to false.
     */
    public boolean released = true;

    // builds the section from the native section pointer
    DataSectionImpl(BaseSectionPtr sectionPtr)
    {
        // Keeps the array that getSectionBuffer returns; getSectionByte and getSectionData read
        // from it.
        data = sectionPtr.getSectionBuffer();
        sectionNumber = sectionPtr.section_number();
        lastSectionNumber = sectionPtr.last_section_number();
        section_syntax_indicator = sectionPtr.section_syntax_indicator();
        privateIndicator = sectionPtr.private_indicator();
        tableIdExtension = sectionPtr.table_id_extension();
        // Narrowed to match getVersionNumber's short return type; the cast keeps the low 16 bits.
        versionNumber = (short) sectionPtr.version_number();
        currentNextIndication = sectionPtr.current_next_indication();
        sectionLength = sectionPtr.section_length();
        tableId = sectionPtr.table_id();
        fullStatus = sectionPtr.getFullStatus();
        // Marks the section live; until release() the guarded getters return values instead of
        // throwing.
        released = false;
    }

    // copy constructor
    private DataSectionImpl(byte[] data_,
                            int sectionNumber_, int lastSectionNumber_, boolean section_syntax_indicator_,
                            boolean privateIndicator_, int tableIdExtension_, short versionNumber_,
                            boolean currentNextIndication_, int sectionLength_, int tableId_,
                            boolean fullStatus_, boolean released_)
    {

        // The bytes are cloned, so the copy and the original do not share a buffer. A null data_
        // stays null.
        this.data = (data_ != null) ? data_.clone() : null;

        // Copied as is, so a clone of a released section is released too.
        this.released = released_;
        this.sectionNumber = sectionNumber_;
        this.lastSectionNumber = lastSectionNumber_;
        this.section_syntax_indicator = section_syntax_indicator_;
        this.privateIndicator = privateIndicator_;
        this.tableIdExtension = tableIdExtension_;
        this.versionNumber = versionNumber_;
        this.currentNextIndication = currentNextIndication_;
        this.sectionLength = sectionLength_;
        this.tableId = tableId_;
        this.fullStatus = fullStatus_;
    }

    /**
     * Leaves data null and released true, so getAvailable is false and the guarded getters throw
     * until the public fields are assigned.
     */
    public DataSectionImpl() {}

    public Object clone()
    {
        // Keeps the released state, and the private constructor copies data, so writes to one
        // array do not reach the other.
        return new DataSectionImpl(data, sectionNumber, lastSectionNumber, section_syntax_indicator,
                                   privateIndicator, tableIdExtension, versionNumber,
                                   currentNextIndication, sectionLength, tableId,
                                   fullStatus, released);
    }

    public boolean getAvailable()
    {
        // getSectionByte and getSectionData apply the same test before reading bytes.
        return (!released && data != null);
    }

    public boolean getCurrentNextIndicator()
    throws DataUnavailableException
    {
        // Throws after release() even though the field still holds its value; the other guarded
        // getters do the same.
        if (released) throw new DataUnavailableException();

        return currentNextIndication;
    }

    public int getLastSectionNumber()
    throws DataUnavailableException
    {
        if (released) throw new DataUnavailableException();

        return lastSectionNumber;
    }

    /**
     * Unguarded like getSectionLength, getSectionSyntaxIndicator and getTableId, so it still
     * answers after release().
     */
    public boolean getPrivateIndicator()
    {
        return privateIndicator;
    }

    public byte getSectionByte(int index)
    throws DataUnavailableException, IndexOutOfBoundsException
    {
        if (released || data == null) throw new DataUnavailableException();

        // The index is 1-based: index 1 reads data[0], and index 0 or anything above data.length
        // throws ArrayIndexOutOfBoundsException.
        return data[index - 1];
    }

    public DataSectionDataBuffer getSectionData()
    throws DataUnavailableException
    {
        // With null data a length of 0 is passed, but the overload throws DataUnavailableException
        // before copying anything.
        return getSectionData(0, (data != null) ? data.length : 0);
    }

    public DataSectionDataBuffer getSectionData(int pos, int length)
    throws DataUnavailableException, IndexOutOfBoundsException
    {
        if (released || data == null) throw new DataUnavailableException("Data not available.");

        // pos is 0-based, unlike getSectionByte: pos 3 with length 4 copies data[3] to data[6]. A
        // negative length fails here, and a range past the end makes arraycopy throw
        // IndexOutOfBoundsException.
        byte[] buf = new byte[length];

        System.arraycopy(data, pos, buf, 0, length);
        // The buffer holds its own copy, so changes to it do not reach this section's data.
        DataSectionDataBuffer secData = new DataSectionDataBuffer();
        secData.setData(buf);
        return secData;
    }

    public int getSectionLength()
    {
        return sectionLength;
    }

    public int getSectionNumber()
    throws DataUnavailableException
    {
        if (released) throw new DataUnavailableException();

        return sectionNumber;
    }

    public boolean getSectionSyntaxIndicator()
    {
        return section_syntax_indicator;
    }

    public int getTableId()
    {
        return tableId;
    }

    public int getTableIdExtension()
    throws DataUnavailableException
    {
        if (released) throw new DataUnavailableException();

        return tableIdExtension;
    }

    public short getVersionNumber()
    throws DataUnavailableException
    {
        if (released) throw new DataUnavailableException();

        return versionNumber;
    }

    public void release()
    {
        // Only sets the flag; toString, equals and the unguarded getters still see the data.
        // Because released is part of equals and hashCode, releasing changes the hash of a section
        // held in a hash-based collection.
        this.released = true;
    }

    public String toString()
    {
        // The released flag is printed under the label isEmpty.
        return
            "DataSection [currentNextIndication=" + currentNextIndication
            + ", data=" + (data != null ? formatBytes(data, data.length) : null)
            + ", fullStatus=" + fullStatus
            + ", isEmpty=" + released
            + ", lastSectionNumber=" + lastSectionNumber
            + ", privateIndicator=" + privateIndicator
            + ", sectionLength=" + sectionLength
            + ", sectionNumber=" + sectionNumber
            + ", section_syntax_indicator=" + section_syntax_indicator
            + ", tableId=" + tableId
            + ", tableIdExtension=" + tableIdExtension
            + ", versionNumber=" + versionNumber
            + "]";
    }

    /**
     * Only byte arrays add elements; for any other array only the separators appear. For {1, -2}
     * the result is "[1, -2]".
     */
    private String formatBytes(Object array, int length)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[");

        for (int i = 0; i < length; i++)
        {
            if (i > 0) {
                sb.append(", ");
            }
            if (array instanceof byte[]) {
                sb.append(((byte[]) array)[i]);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same arithmetic as Arrays.hashCode(byte[]): for {1, 2} it is (31*1+1)*31+2 = 994; null gives
     * 0 and an empty array gives 1.
     */
    static private int hashBytes(byte[] array)
    {
        final int prime = 31;
        if (array == null) return 0;
        int result = 1;
        for (int index = 0; index < array.length; index++)
        {
            result = prime * result + array[index];
        }
        return result;
    }

    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. Every field that
        // equals compares is mixed in, so equal sections hash alike.
        result = prime * result
                 + (currentNextIndication ? 1231 : 1237);
        result = prime * result + hashBytes(data);
        result = prime * result + (fullStatus ? 1231 : 1237);
        result = prime * result + (released ? 1231 : 1237);
        result = prime * result + lastSectionNumber;
        result = prime * result + (privateIndicator ? 1231 : 1237);
        result = prime * result + sectionLength;
        result = prime * result + sectionNumber;
        result = prime * result + (section_syntax_indicator ? 1231 : 1237);
        result = prime * result + tableId;
        result = prime * result + tableIdExtension;
        result = prime * result + versionNumber;
        return result;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact class, so a subclass instance never equals a DataSectionImpl.
        if (getClass() != obj.getClass())
            return false;
        DataSectionImpl other = (DataSectionImpl) obj;
        if (currentNextIndication != other.currentNextIndication)
        {
            return false;
        }
        // Compares content: two null arrays are equal, but a null array never equals a non-null
        // one.
        if (!Arrays.equals(data, other.data))
        {
            return false;
        }

        if (fullStatus != other.fullStatus)
        {
            return false;
        }

        // A released section therefore differs from its unreleased clone.
        if (released != other.released)
        {
            return false;
        }
        if (lastSectionNumber != other.lastSectionNumber)
        {
            return false;
        }
        if (privateIndicator != other.privateIndicator)
        {
            return false;
        }
        if (sectionLength != other.sectionLength)
        {
            return false;
        }
        if (sectionNumber != other.sectionNumber)
        {
            return false;
        }
        if (section_syntax_indicator != other.section_syntax_indicator)
        {
            return false;
        }
        if (tableId != other.tableId)
        {
            return false;
        }
        if (tableIdExtension != other.tableIdExtension)
        {
            return false;
        }
        if (versionNumber != other.versionNumber)
        {
            return false;
        }
        return true;
    }
}
