/*
 * Tests SIDatabase as an Xlet sees it. Data comes from two sources, both set up in start before
 * SbtvdXlet.start. One is the host's SI base: a network, services Um and Dois, events Agora and
 * Depois, a service descriptor and, later, a TOT time. The other is table sections handed in with
 * put. Queries run through call on the Xlet's thread and answer through an Answer. The present and
 * following events come from the sections built by eitPresentFollowing, while the scheduled events
 * come from the SI base. The monitoring test adds one listener per table kind, sends a new version
 * of every table twice, and expects events only before the listeners are removed.
 */
package com.obrotix.sbtvd.si;

import static com.obrotix.sbtvd.si.SbtvdXlet.*;
import static org.junit.jupiter.api.Assertions.*;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.SIDatabase;
import br.org.sbtvd.si.SIEvent;
import br.org.sbtvd.si.SIExEventInformation;
import br.org.sbtvd.si.SIMonitoringEvent;
import br.org.sbtvd.si.SINetwork;
import br.org.sbtvd.si.SIService;
import br.org.sbtvd.si.SITableNotFoundEvent;
import br.org.sbtvd.si.SITime;

import com.pelbetia.astro.DescriptorPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceDataPtr;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An Xlet gets networks, services and the TOT time from the host's SI base, the
 * present, following and scheduled events of a service with their descriptors' text, and is told
 * of new versions of the tables it monitors until it stops monitoring them.
 */
class SIDatabaseHostTest {
	/**
	 * Seconds since the epoch, as an int, in the same unit as IEventDataPtr's start times.
	 */
	static final int NOW = (int) (System.currentTimeMillis() / 1000);
	/**
	 * Each text follows its length: 7 for "Diretor", 3 for "Ana", 6 for "Elenco" and 3 for "Bia",
	 * which gives two description and item pairs.
	 */
	static final byte[] ITEMS = cat(bytes(7), "Diretor", bytes(3), "Ana", bytes(6), "Elenco", bytes(3), "Bia");
	/** extended_event_descriptor payload: numbers, language, items, text. */
	static final byte[] EXTENDED = cat(bytes(0x01), "por", bytes(ITEMS.length), ITEMS, bytes(4), "Mais");

	/**
	 * Number 1 gives the following event, 21 Filme; any other number gives the present event, 20
	 * Jornal, with the descriptors that the present-event test reads back. The version lets
	 * sendVersion publish a new copy of the same content.
	 */
	static byte[] eitPresentFollowing(int number, int version) {
		if (number == 1)
			return section(0x4E, SID, version, 1, 1, u16(TSID), u16(ONID), bytes(1, 0x4E),
					event(21, 58849, 0x123000, 0x020000, descriptor(0x4D, "por", bytes(5), "Filme", bytes(0))));
		return section(0x4E, SID, version, 0, 1, u16(TSID), u16(ONID), bytes(1, 0x4E),
				event(20, 58849, 0x120000, 0x003000, descriptor(0x4D, "por", bytes(6), "Jornal", bytes(8), "Noticias"),
						descriptor(0x4E, EXTENDED),
						descriptor(0xC4, bytes(0xF2, 3, 0x10, 0x0F, 0xFF, 0x3F), "por", "Estereo"),
						descriptor(0xC4, bytes(0xF2, 3, 0x11, 0x0F, 0xFF, 0xBF), "por", "eng", "Bilingue"),
						descriptor(0xC7, u16(8), bytes(0x40, 2, 1, 2, 1, 0x40), "por", bytes(5), "Dados"),
						descriptor(0x54, bytes(0x12, 0x34, 0x56, 0x78))));
	}

	@BeforeAll
	static void start() throws Exception {
		ISIBase.addNetwork(new INetworkDataPtr(ONID, "Rede", TSID));
		IServiceDataPtr um = new IServiceDataPtr(ONID, TSID, SID, 1, "Um", "Prov", 7, "Buque");
		// Agora began 600 s before NOW and lasts 1800 s, so it runs until NOW+1200; Depois starts
		// at NOW+3600, outside any window around NOW.
		IEventDataPtr now = new IEventDataPtr(10, "Agora", NOW - 600, 1800, "", 0, "");
		now.addDescriptor(new DescriptorPtr(0x4E, EXTENDED));
		// Comes back in the scheduled-events test as running status 4 and free CA mode true.
		now.setStatus(4, true);
		// The only service descriptor; getDescriptorTags later returns just 0xC1.
		um.addDescriptor(new DescriptorPtr(0xC1, bytes(0x60)));
		um.addEvent(now);
		um.addEvent(new IEventDataPtr(11, "Depois", NOW + 3600, 1800, "", 0, ""));
		ISIBase.addService(um);
		ISIBase.addService(new IServiceDataPtr(ONID, TSID, 0x102, 1, "Dois", "Prov", 7, "Buque"));
		put(0x11, section(0x42, TSID, 0, 0, 0, u16(ONID), bytes(0xFF), u16(SID), bytes(0xFD), loop()));
		// Version 0 of the present and following sections; sendVersion puts new present sections
		// at versions 1 and 2.
		put(0x12, eitPresentFollowing(0, 0));
		put(0x12, eitPresentFollowing(1, 0));
		SbtvdXlet.start();
	}

	/**
	 * Looks up a single service by network, stream and service ID.
	 */
	static SIService service(int sid) throws Exception {
		Answer answer = new Answer();
		call(() -> database.retrieveSIServices((short) 0, null, answer, ONID, TSID, sid, null));
		return (SIService) answer.only();
	}

	@Test
	void networksServicesByIdsAndTotTime() throws Exception {
		Answer answer = new Answer();
		// -1 stands for any ID: here it covers every network, and in the next query all three IDs,
		// which yields both services.
		call(() -> database.retrieveSINetworks((short) 0, null, answer, -1, null));
		assertEquals("Rede", ((SINetwork) answer.only()).getName());

		call(() -> database.retrieveSIServices((short) 0, null, answer, -1, -1, -1, null));
		assertEquals(2, answer.success().size());
		assertEquals("Dois", service(0x102).getName());
		// An unknown service ID is answered with SITableNotFoundEvent, not an empty list.
		call(() -> database.retrieveSIServices((short) 0, null, answer, ONID, TSID, 0x999, null));
		assertTrue(answer.next() instanceof SITableNotFoundEvent);

		// Before setTotTime there is no TOT, so the query finds no table. Afterwards the time is
		// those seconds times 1000: 1577882096 gives 1577882096000 ms.
		call(() -> database.retrieveSITimeFromTOT((short) 0, null, answer, null));
		assertTrue(answer.next() instanceof SITableNotFoundEvent);
		ISIBase.setTotTime(1577882096);
		call(() -> database.retrieveSITimeFromTOT((short) 0, null, answer, null));
		assertEquals(1577882096000L, ((SITime) answer.only()).getTime().getTime());
	}

	@Test
	void presentAndFollowingEventsWithTheirDescriptorsText() throws Exception {
		SIService um = service(SID);
		Answer answer = new Answer();
		// The present event comes from the section (event 20, Jornal), not from the SI base's
		// Agora, even though Agora is running now.
		call(() -> um.retrievePresentSIEvent((short) 0, null, answer, null));
		SIEvent present = (SIEvent) answer.only();
		assertEquals(20, present.getEventID());
		assertEquals("Jornal", present.getName());
		assertEquals("Noticias", present.getShortDescription());
		assertEquals(java.time.Instant.parse("2020-01-01T12:00:00Z").toEpochMilli(), present.getStartTime().getTime());
		assertEquals(1800, present.getDuration());
		// The event's locator is its service's, built from the network, stream and service IDs.
		assertEquals(new SBTVDLocator("dtv", ONID, TSID, SID), present.getARIBLocator());
		SIExEventInformation[] items = present.getExEventInformations();
		assertEquals(2, items.length);
		assertEquals("Elenco", items[1].getDescription());
		assertEquals("Bia", items[1].getItem());
		assertArrayEquals(new String[] { "Estereo", "Bilingue" }, present.getAudioComponentDescriptions());
		assertArrayEquals(new String[] { "Dados" }, present.getDataContentDescriptions());
		// Of the content bytes 0x12 0x34 0x56 0x78, only the first byte of each pair comes back.
		assertArrayEquals(bytes(0x12, 0x56), present.getContentNibbles());

		call(() -> um.retrieveFollowingSIEvent((short) 0, null, answer, null));
		assertEquals("Filme", ((SIEvent) answer.only()).getName());
	}

	@Test
	void scheduledEventsFromTheSiBaseAndTheirService() throws Exception {
		SIService um = service(SID);
		Answer answer = new Answer();
		// The window NOW-60 to NOW+60 overlaps only Agora (NOW-600 to NOW+1200).
		call(() -> um.retrieveScheduledSIEvents((short) 0, null, answer, null,
				new Date((NOW - 60) * 1000L), new Date((NOW + 60) * 1000L)));
		SIEvent now = (SIEvent) answer.only();
		assertEquals("Agora", now.getName());
		// The extended descriptor added to Agora in start gives "Diretor" as the first item's
		// description.
		assertEquals("Diretor", now.getExEventInformations()[0].getDescription());
		assertEquals(4, now.getRunningStatus());
		assertTrue(now.getFreeCAMode());

		// Goes from the event back to its service, which carries the single 0xC1 descriptor.
		call(() -> now.retrieveSIService((short) 0, null, answer, null));
		SIService service = (SIService) answer.only();
		assertEquals(SID, service.getServiceID());
		assertArrayEquals(new short[] { 0xC1 }, service.getDescriptorTags());
	}

	@Test
	void monitoringListenersAreToldOfNewVersionsUntilRemoved() throws Exception {
		// One requestor per table kind; the one at index i receives object type i+1.
		Answer[] told = new Answer[7];
		for (int i = 0; i < told.length; i++)
			told[i] = new Answer();
		Date day = new Date();
		// All seven listeners are added in one call on the Xlet's thread before any new version is
		// sent.
		call(() -> {
			SIDatabase db = database;
			db.addNetworkMonitoringListener(told[0], ONID);
			db.addBouquetMonitoringListener(told[1], 7);
			db.addServiceMonitoringListener(told[2], ONID, TSID);
			db.addPMTServiceMonitoringListener(told[3], ONID, TSID, SID);
			db.addEventPresentFollowingMonitoringListener(told[4], ONID, TSID, SID);
			db.addEventScheduleMonitoringListener(told[5], ONID, TSID, SID, day, day);
			db.addBroadcasterMonitoringListener(told[6], 2);
			return null;
		});
		// Version 1 of every monitored table should reach each listener once.
		sendVersion(1);
		SIMonitoringEvent[] got = new SIMonitoringEvent[told.length];
		for (int i = 0; i < told.length; i++) {
			got[i] = (SIMonitoringEvent) told[i].next();
			assertEquals(i + 1, got[i].getSIObjectType(), "kind " + (i + 1));
		}
		assertEquals(ONID, got[0].getNetworkID());
		assertEquals(7, got[1].getBouquetID());
		assertEquals(2, got[6].getBroadcasterID());
		assertEquals(ONID + " " + TSID + " " + SID,
				got[4].getOriginalNetworkID() + " " + got[4].getTransportStreamID() + " " + got[4].getServiceID());
		for (int i = 0; i < told.length; i++)
			told[i].none(0);

		call(() -> {
			SIDatabase db = database;
			db.removeNetworkMonitoringListener(told[0], ONID);
			db.removeBouquetMonitoringListener(told[1], 7);
			db.removeServiceMonitoringListener(told[2], ONID, TSID);
			db.removePMTServiceMonitoringListener(told[3], ONID, TSID, SID);
			db.removeEventPresentFollowingMonitoringListener(told[4], ONID, TSID, SID);
			db.removeEventScheduleMonitoringListener(told[5], ONID, TSID, SID);
			db.removeBroadcasterMonitoringListener(told[6], 2);
			return null;
		});
		// After removal, version 2 of every table should reach none of the listeners.
		sendVersion(2);
		for (int i = 0; i < told.length; i++)
			told[i].none(i == 0 ? 1000 : 0);
	}

	/** A new version of each monitored table. */
	static void sendVersion(int v) {
		// Seven puts, one per monitored kind, in the same order as the seven listeners, each
		// carrying version v; the present section reuses eitPresentFollowing, so only its version
		// changes.
		put(0x10, section(0x40, ONID, v, 0, 0, loop(), loop()));
		put(0x11, section(0x4A, 7, v, 0, 0, loop(), loop()));
		put(0x11, section(0x42, TSID, v, 0, 0, u16(ONID), bytes(0xFF), u16(SID), bytes(0xFD), loop()));
		put(0x1F0, section(0x02, SID, v, 0, 0, u16(0xE1F1), loop()));
		put(0x12, eitPresentFollowing(0, v));
		put(0x12, section(0x50, SID, v, 0, 0, u16(TSID), u16(ONID), bytes(0, 0x50)));
		put(0x24, section(0xC4, ONID, v, 0, 0, loop(), bytes(2), loop()));
	}
}
