/*
 * Checks the table parsers on sections built with helpers statically imported from SbtvdXlet, and
 * the bit stream's double and long round trips. section takes the table id, table id extension,
 * version, section number and last section number, then the body; parse wraps the bytes in a
 * BitStream of their full length, runs the table's parse and returns the same table for
 * assertions.
 */
package com.pelbetia.flavor.tables;

import static com.obrotix.sbtvd.si.SbtvdXlet.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zenvarix.flavor.BitStream;

import org.junit.jupiter.api.Test;

/**
 * The section parsers read the standard layouts bit by bit, and a stored section parses again
 * from its start.
 */
class SectionParsersTest {

	static <T extends SectionHeader> T parse(T table, byte[] section) throws Exception {
		table.parse(new BitStream(section, section.length));
		return table;
	}

	@Test
	void patLeavesOutTheNetworkPidAndPmtListsItsStreams() throws Exception {
		// The entry with program number 0 carries the network PID and is left out, so 0x101 is
		// programs[0]; the top 3 reserved bits of 0xE1F0 are dropped, leaving PID 0x1F0, and the
		// unused slot programs[1] stays null.
		ProgramAssociationTable pat = parse(new ProgramAssociationTable(),
				section(0x00, 2, 3, 0, 0, u16(0), u16(0xE010), u16(0x101), u16(0xE1F0)));
		assertEquals(2, pat.transportStreamId);
		assertEquals(3, pat.versionNumber);
		assertEquals(0x101, pat.programs[0].programNumber);
		assertEquals(0x1F0, pat.programs[0].programMapPid);
		assertNull(pat.programs[1]);

		ProgramMapTable pmt = parse(new ProgramMapTable(), section(0x02, 0x101, 0, 0, 0, u16(0xE1F1),
				loop(descriptor(0x09, bytes(1, 2, 3, 4))), bytes(0x0F), u16(0xE1F2), loop(descriptor(0x52, bytes(0x81)))));
		// serviceId and programNumber both come from the table id extension 0x101.
		assertEquals(0x101, pmt.serviceId);
		assertEquals(0x101, pmt.programNumber);
		assertEquals(0x1F1, pmt.pcrPid);
		assertEquals(0x09, pmt.descriptors[0].tag);
		assertEquals(4, pmt.descriptors[0].data[3]);
		assertEquals(0x0F, pmt.elementaryStreams[0].streamType);
		assertEquals(0x1F2, pmt.elementaryStreams[0].elementaryPid);
		assertEquals(0x81, pmt.elementaryStreams[0].descriptors[0].data[0]);
		assertNull(pmt.elementaryStreams[1]);
	}

	@Test
	void nitSdtAndEitFields() throws Exception {
		NetworkInformationTable nit = parse(new NetworkInformationTable(), section(0x40, 1, 0, 0, 0,
				loop(descriptor(0x40, "Rede")), loop(transportStream(2, 1), transportStream(3, 1, descriptor(0xFA)))));
		assertEquals(1, nit.networkId);
		// The descriptor length is the byte count of its data, 4 for "Rede".
		assertEquals(4, nit.descriptors[0].length);
		assertEquals(2, nit.index);
		assertEquals(3, nit.transportStreams[1].transportStreamId);
		assertEquals(0xFA, nit.transportStreams[1].descriptors[0].tag);

		ServiceDescriptionTable sdt = parse(new ServiceDescriptionTable(), section(0x42, 2, 0, 0, 0, u16(1), bytes(0xFF),
				u16(0x101), bytes(0xFD), loop(descriptor(0x48)), u16(0x102), bytes(0xFC), loop()));
		assertEquals(2, sdt.transportStreamId);
		assertEquals(1, sdt.originalNetworkId);
		assertEquals(0x48, sdt.services[0].descriptors[0].tag);
		// The flag is the lowest bit of the byte after each service id: 0xFD gives 1, 0xFC gives
		// 0.
		assertEquals(1, sdt.services[0].eitPresentFollowingFlag);
		assertEquals(0, sdt.services[1].eitPresentFollowingFlag);
		assertEquals(0x102, sdt.services[1].serviceId);

		EventInformationTable eit = parse(new EventInformationTable(), section(0x4E, 0x101, 0, 1, 1,
				u16(2), u16(1), bytes(1, 0x4E), event(21, 58849, 0x123456, 0x013000, descriptor(0x54, bytes(0x12, 0x34)))));
		assertEquals(0x101, eit.serviceId);
		assertEquals(1, eit.sectionNumber);
		assertEquals(0x4E, eit.lastTableId);
		assertEquals(21, eit.eventInfos[0].eventId);
		// The start time is one value: the first 16 bits shifted above the next 24.
		assertEquals((58849L << 24) | 0x123456, eit.eventInfos[0].startTime);
		assertEquals(0x013000, eit.eventInfos[0].duration);
		assertEquals(4, eit.eventInfos[0].runningStatus);
		assertEquals(0x54, eit.eventInfos[0].descriptors[0].tag);
	}

	@Test
	void doublesAndLongsReadBackAsWritten() throws Exception {
		// 21 bytes hold two 8-byte doubles and the 40-bit long as 5 bytes.
		byte[] b = new byte[21];
		BitStream out = new BitStream(b, b.length);
		out.writeDouble(0.1);
		out.writeDoubleLE(0.1);
		out.writeLongBitsLE(0x123456789AL, 40);
		BitStream in = new BitStream(b, b.length);
		assertEquals(0.1, in.readDouble());
		assertEquals(0.1, in.readDoubleLE());
		assertEquals(0x123456789AL, in.readLongBitsLE(40));
	}

	@Test
	void aStoredSectionParsesAgainFromItsStart() throws Exception {
		BouquetAssociationTable bat = parse(new BouquetAssociationTable(),
				section(0x4A, 7, 5, 1, 2, loop(descriptor(0x47, "Buque")), loop(transportStream(2, 1))));
		GenericSection again = new GenericSection();
		// bat.reader keeps the stored section, and parsing it again yields the header fields from
		// its start.
		again.parse(bat.reader);
		assertEquals(7, again.tableIdExtension);
		assertEquals(5, again.versionNumber);
		assertEquals(1, again.sectionNumber);
		assertEquals(2, again.lastSectionNumber);
	}
}
