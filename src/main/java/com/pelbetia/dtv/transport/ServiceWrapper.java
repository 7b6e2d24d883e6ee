/*
 * Describes one service of the tuned stream by its service id and finds its elementary streams
 * from the host's cached sections. The PAT gives the PMT PID for the service, the PMT gives the
 * stream records, and each record becomes an ElementaryStream view. Nothing is cached: every
 * getElementaryStreams call fetches and parses the sections again.
 */
package com.pelbetia.dtv.transport;

import com.fendavel.util.Log;
import com.pelbetia.astro.BaseSectionPtr;
import com.pelbetia.astro.SectionsCache;
import com.pelbetia.flavor.tables.ElementaryStreamRecord;
import com.pelbetia.flavor.tables.ProgramAssociationTable;
import com.pelbetia.flavor.tables.ProgramMapTable;
import com.sun.dtv.transport.ElementaryStream;
import com.sun.dtv.transport.Service;
import com.zenvarix.flavor.BitStream;

import java.util.Vector;

/**
 * A service of the tuned transport stream. Its elementary streams are those its PMT lists in the
 * host's sections cache.
 */
public class ServiceWrapper implements Service {

	private final int serviceId;

	public ServiceWrapper(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getId() {
		return serviceId;
	}

	public ElementaryStream[] getElementaryStreams() {
		Vector records = new Vector();
		try {
			ProgramAssociationTable pat = new ProgramAssociationTable();
			// When the cache returns a null section nothing is parsed, and the loop below runs
			// over the table's initial programs array.
			BaseSectionPtr section = SectionsCache.getInstance().getSection(-1, 0, 0, 0, -1, -1);
			if (!section.isNull()) {
				pat.parse(new BitStream(section.getSectionBuffer(), section.getSectionBuffer().length));
			}
			// Stops at the array's end or its first null slot, and follows every entry whose
			// program number equals serviceId, so duplicate entries add their streams twice.
			for (int i = 0; i < pat.programs.length && pat.programs[i] != null; i++) {
				if (pat.programs[i].programNumber != serviceId) {
					continue;
				}
				section = SectionsCache.getInstance().getSection(-1, pat.programs[i].programMapPid, 2, 0, serviceId, -1);
				if (!section.isNull()) {
					ProgramMapTable pmt = new ProgramMapTable();
					pmt.parse(new BitStream(section.getSectionBuffer(), section.getSectionBuffer().length));
					for (int j = 0; j < pmt.elementaryStreams.length && pmt.elementaryStreams[j] != null; j++) {
						records.addElement(pmt.elementaryStreams[j]);
					}
				}
			}
		} catch (Exception e) {
			Log.trace(e);
		}
		ElementaryStream[] streams = new ElementaryStream[records.size()];
		for (int i = 0; i < streams.length; i++) {
			final ElementaryStreamRecord record = (ElementaryStreamRecord) records.elementAt(i);
			// Each stream is an anonymous view over its record, captured as final so the inner
			// class can read it.
			streams[i] = new ElementaryStream() {
				public int getPid() {
					return record.elementaryPid;
				}

				public int getComponentTag() {
					// Returns the first payload byte, masked to 0-255, of the first descriptor
					// tagged 0x52, or 255 when there is none. For example, descriptors tagged 0x0A
					// and then 0x52 with data {7} give 7. The descriptors are scanned again on
					// every call.
					for (int k = 0; k < record.descriptors.length && record.descriptors[k] != null; k++) {
						if (record.descriptors[k].tag == 0x52) {
							return record.descriptors[k].data[0] & 0xFF;
						}
					}
					return 255;
				}
			};
		}
		return streams;
	}
}
