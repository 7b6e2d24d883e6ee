/*
 * Copies a descriptor's tag and payload bytes into the SI API's Descriptor. The source is either a
 * native descriptor pointer read through a buffer or a parsed Descriptor2.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.Descriptor;

import com.pelbetia.astro.Buffer;
import com.pelbetia.astro.BufferPtr;
import com.pelbetia.astro.DescriptorPtr;
import com.pelbetia.flavor.tables.Descriptor2;

public class RawDescriptor extends Descriptor {
    public RawDescriptor(DescriptorPtr descPtr) {
        tag = descPtr.getTag();
        content = new byte[descPtr.getLength()];
        BufferPtr buf = Buffer.createBuffer(0);
        descPtr.getData(buf);
        byte[] rawData = buf.getAsByteArray();
        for (int i = 0; i < rawData.length; i++) {
            content[i] = rawData[i];
        }
    }

    public RawDescriptor(Descriptor2 desc2) {
        tag = (short)(desc2.tag);
        content = new byte[desc2.length];
        for (int i = 0; i < desc2.length; i++) {
            // The cast keeps only the low eight bits of each data element.
            content[i] = (byte)desc2.data[i];
        }
    }
}
