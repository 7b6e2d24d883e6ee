/*
 * Builds a small broadcast in the host before any test runs and checks what the Xlet's SIDatabase
 * answers from it. start() fills the SI base with one network and two services, puts hand-built
 * sections into the sections cache by PID, and only then starts the Xlet, so the database sees the
 * whole broadcast from its first request. Each test sends its requests to the Xlet's thread
 * through call and reads the events from an Answer listener in the order they arrive. Two tests
 * put further sections after their first answers and expect no extra event, so a request has to be
 * answered only once.
 */
package com.obrotix.sbtvd.si;

import static com.obrotix.sbtvd.si.SbtvdXlet.*;
import static org.junit.jupiter.api.Assertions.*;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.PMTElementaryStream;
import br.org.sbtvd.si.PMTService;
import br.org.sbtvd.si.SIBouquet;
import br.org.sbtvd.si.SIBroadcaster;
import br.org.sbtvd.si.SINetwork;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIService;
import br.org.sbtvd.si.SITableNotFoundEvent;
import br.org.sbtvd.si.SITime;
import br.org.sbtvd.si.SITransportStreamBAT;
import br.org.sbtvd.si.SITransportStreamNIT;

import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceDataPtr;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An Xlet asks its SIDatabase for what the sections handed to the host's cache carry (PAT,
 * PMT, NIT, SDT, BAT, BIT, TDT), each answer through its listener.
 */
class SIDatabaseSectionsTest {
	/**
	 * Locator of the service the receiver is tuned to; tests compare the locators that answers
	 * carry with it by equality.
	 */
	static final SBTVDLocator SERVICE = locator(ONID, TSID, SID);

	/**
	 * Wraps the checked constructor exception so the locator can be built in a static field
	 * initializer and inside lambdas.
	 */
	static SBTVDLocator locator(int onid, int tsid, int sid) {
		try {
			return new SBTVDLocator("dtv", onid, tsid, sid);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * After ONID and a filler byte, the body has one service entry: SID, a flags byte and a
	 * descriptor 0x48 holding a type byte, the length-prefixed provider "Prov" and name "Um". The
	 * version parameter lets a test publish the same table again as version 1.
	 */
	static byte[] sdt(int version) {
		return section(0x42, TSID, version, 0, 0, u16(ONID), bytes(0xFF),
				u16(SID), bytes(0xFD), loop(descriptor(0x48, bytes(1, 4), "Prov", bytes(2), "Um")));
	}

	@BeforeAll
	static void start() throws Exception {
		// The SI base records must be present before the Xlet starts; the service names and
		// bouquet 7 given here match the names carried in the sections below.
		ISIBase.addNetwork(new INetworkDataPtr(ONID, "Rede", TSID));
		// the stream carries service 0x100 first; the receiver is tuned to SID
		ISIBase.addService(new IServiceDataPtr(ONID, TSID, 0x100, 1, "Zero", "Prov", 7, "Buque"));
		ISIBase.addService(new IServiceDataPtr(ONID, TSID, SID, 1, "Um", "Prov", 7, "Buque"));
		// Each PID word keeps only its low 13 bits, so 0xE1E0 gives 0x1E0 and 0xE1F0 gives 0x1F0,
		// the PIDs the two PMT sections below are put on. Program 0 points to 0x10, where the
		// network section goes.
		put(0x00, section(0x00, TSID, 0, 0, 0, u16(0), u16(0xE010), u16(0x100), u16(0xE1E0), u16(SID), u16(0xE1F0)));
		// The PCR PID 0xE1E1 reads as 0x1E1. Its one stream carries component tag 0x05, so a query
		// must pick this PMT by service id, not by PID order.
		put(0x1E0, section(0x02, 0x100, 0, 0, 0, u16(0xE1E1), loop(), bytes(0x1B), u16(0xE1E1), loop(descriptor(0x52, bytes(0x05)))));
		// The tuned service's PMT has PCR PID 0x1F1 and two streams: 0x1F1 with stream type 0x1B
		// and tag 0x00, and 0x1F2 with stream type 0x0F and tag 0x81. These are the values the PMT
		// test checks.
		put(0x1F0, section(0x02, SID, 0, 0, 0, u16(0xE1F1), loop(),
				bytes(0x1B), u16(0xE1F1), loop(descriptor(0x52, bytes(0x00))),
				bytes(0x0F), u16(0xE1F2), loop(descriptor(0x52, bytes(0x81)))));
		// The network loop's descriptor 0x40 carries "Rede", which the network test reads back
		// both as the name and as a descriptor by tag. The one transport stream entry lists SID
		// through its ts_information descriptor.
		put(0x10, section(0x40, ONID, 0, 0, 0, loop(descriptor(0x40, "Rede")),
				loop(transportStream(TSID, ONID, tsInformation(SID)))));
		// The service table and the bouquet table share PID 0x11 and differ by table id, 0x42 and
		// 0x4A. The tests read services from the first and bouquet 7 from the second, so both must
		// stay readable.
		put(0x11, sdt(0));
		put(0x11, section(0x4A, 7, 0, 0, 0, loop(descriptor(0x47, "Buque")),
				loop(transportStream(TSID, ONID, tsInformation(SID)))));
		// Broadcaster 1 carries one descriptor 0xD8 with "Ana" and broadcaster 2 has an empty
		// loop, giving the two broadcasters the broadcaster test counts.
		put(0x24, section(0xC4, ONID, 0, 0, 0, loop(), bytes(1), loop(descriptor(0xD8, "Ana")), bytes(2), loop()));
		// 2020-01-01 (MJD 58849) 12:34:56 UTC
		put(0x14, bytes(0x70, 0x70, 0x05, 58849 >> 8, 58849, 0x12, 0x34, 0x56));
		// Started last so that every record and section above is already in place.
		SbtvdXlet.start();
	}

	@Test
	void actualNetworkItsDescriptorsByTagAndActualTransportStream() throws Exception {
		// Each read takes exactly one event from the listener's queue, so every call's answer must
		// be read before the same Answer is used again. Otherwise a leftover event would be read
		// by the wrong assertion.
		Answer answer = new Answer();
		Answer streams = new Answer();
		// Both requests go out before either answer is read; each has its own listener, so the
		// answers cannot mix.
		call(() -> database.retrieveActualSINetwork((short) 0, null, answer, null));
		call(() -> database.retrieveActualSITransportStream((short) 0, null, streams, null));
		SINetwork network = (SINetwork) answer.only();
		assertEquals(ONID, network.getNetworkID());
		assertEquals("Rede", network.getName());

		call(() -> network.retrieveDescriptors((short) 0, null, answer, new short[] { 0x40 }));
		assertEquals("Rede", new String(((Descriptor) answer.only()).getContent()));
		// A tag the network does not carry still gives a successful event, but with no objects,
		// not a not-found event.
		call(() -> network.retrieveDescriptors((short) 0, null, answer, new short[] { 0x41 }));
		assertEquals(0, answer.success().size());

		SITransportStreamNIT ts = (SITransportStreamNIT) streams.only();
		assertEquals(TSID, ts.getTransportStreamID());
		assertEquals(ONID, ts.getNetworkID());
	}

	@Test
	void actualServicesAndServiceByLocatorAnsweredOnce() throws Exception {
		Answer answer = new Answer();
		call(() -> database.retrieveActualSIServices((short) 0, null, answer, null));
		assertEquals(SID, ((SIService) answer.only()).getServiceID());
		call(() -> database.retrieveSIService((short) 0, null, answer, SERVICE, null));
		assertEquals("Um", ((SIService) answer.only()).getName());

		// Republishing the service table as version 1 after the answers have been read must not
		// send a second event to the same listener within a second.
		put(0x11, sdt(1));
		answer.none(1000);
	}

	@Test
	void pmtServicesAndElementaryStreams() throws Exception {
		Answer answer = new Answer();
		// The PCR PID 0x1F1 comes from the PMT on 0x1F0, so the lookup by SID reached the tuned
		// service's PMT and not the one for 0x100.
		call(() -> database.retrievePMTServices((short) 0, null, answer, SID, null));
		assertEquals(0x1F1, ((PMTService) answer.only()).getPcrPid());
		call(() -> database.retrievePMTService((short) 0, null, answer, SERVICE, null));
		PMTService service = (PMTService) answer.only();
		assertEquals(SID, service.getServiceID());

		call(() -> database.retrievePMTElementaryStreams((short) 0, null, answer, SERVICE, null));
		assertEquals(2, answer.success().size());
		// Component tag 0x81 selects only the second stream of the tuned service's PMT.
		call(() -> database.retrievePMTElementaryStreams((short) 0, null, answer, SID, 0x81, null));
		PMTElementaryStream audio = (PMTElementaryStream) answer.only();
		assertEquals(0x1F2, audio.getElementaryPID());
		assertEquals(0x0F, audio.getStreamType());
		assertEquals(0x81, audio.getComponentTag());
		// Both streams of the service carry a descriptor with tag 0x52, so filtering by that tag
		// keeps both.
		call(() -> service.retrievePMTElementaryStreams((short) 0, null, answer, new short[] { 0x52 }));
		assertEquals(2, answer.success().size());
		// -2: the streams whose component tags the selected service's streams carry
		call(() -> database.retrievePMTElementaryStreams((short) 0, null, answer, SID, -2, null));
		assertEquals(2, answer.success().size());
	}

	@Test
	void pmtServiceByALocatorWithoutTransportStream() throws Exception {
		Answer answer = new Answer();
		// The locator carries only the hex service id ("101" for 0x101), with no network or
		// transport stream, and the answer still names SID.
		call(() -> database.retrievePMTService((short) 0, null, answer, new SBTVDLocator("service:/" + Integer.toHexString(SID)), null));
		assertEquals(SID, ((PMTService) answer.only()).getServiceID());
	}

	@Test
	void bouquetsWithTheirTransportStreamsAndServices() throws Exception {
		Answer answer = new Answer();
		// Bouquet 7 is carried by the 0x4A section. Its descriptor 0x47 gives the name, and its
		// ts_information entry lists SID, which becomes a locator equal to SERVICE.
		call(() -> database.retrieveSIBouquets((short) 0, null, answer, 7, null));
		SIBouquet bouquet = (SIBouquet) answer.only();
		assertEquals("Buque", bouquet.getName());
		assertEquals(SERVICE, bouquet.getSIServiceLocators()[0]);

		call(() -> bouquet.retrieveSIBouquetTransportStreams((short) 0, null, answer, null));
		SITransportStreamBAT ts = (SITransportStreamBAT) answer.only();
		assertEquals(7, ts.getBouquetID());
		assertEquals(TSID, ts.getTransportStreamID());
		call(() -> ts.retrieveSIServices((short) 0, null, answer, null));
		assertEquals(SID, ((SIService) answer.only()).getServiceID());

		// Bouquet 8 has not been sent yet, so the request stays pending. Cancelling it returns
		// true, and the section put afterwards must produce no event.
		SIRequest pending = (SIRequest) call(() -> database.retrieveSIBouquets((short) 0, null, answer, 8, null));
		assertEquals(true, call(() -> pending.cancelRequest()));
		put(0x11, section(0x4A, 8, 0, 0, 0, loop(), loop()));
		answer.none(1000);
	}

	@Test
	void broadcasters() throws Exception {
		Answer answer = new Answer();
		// With -1 the answer holds both broadcasters of the 0xC4 section, in the order the section
		// lists them, so index 0 is broadcaster 1.
		call(() -> database.retrieveSIBroadcasters((short) 0, null, answer, -1, null));
		Vector all = answer.success();
		assertEquals(2, all.size());
		assertEquals(1, ((SIBroadcaster) all.get(0)).getBroadcasterID());
		// Picks broadcaster 2 by id, again with -1 for the second argument.
		call(() -> database.retrieveSIBroadcaster((short) 0, null, answer, 2, -1, null));
		assertEquals(2, ((SIBroadcaster) answer.only()).getBroadcasterID());
	}

	@Test
	void timeFromTheTdt() throws Exception {
		Answer answer = new Answer();
		call(() -> database.retrieveSITimeFromTDT((short) 0, null, answer));
		// Instant.parse gives epoch milliseconds; they must equal the Date inside the SITime, so
		// the MJD and BCD time of the TDT are read as UTC.
		assertEquals(java.time.Instant.parse("2020-01-01T12:34:56Z").toEpochMilli(),
				((SITime) answer.only()).getTime().getTime());
	}

	@Test
	void aTableNeverSentEndsInTableNotFound() throws Exception {
		Answer answer = new Answer();
		// No section describes transport stream 3, so the request ends in a table-not-found event
		// rather than a success or silence.
		call(() -> database.retrieveSIService((short) 0, null, answer, locator(ONID, 3, 0x301), null));
		assertTrue(answer.next() instanceof SITableNotFoundEvent);
	}
}
