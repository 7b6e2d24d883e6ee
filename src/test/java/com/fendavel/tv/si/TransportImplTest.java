/*
 * Tests the Transport objects returned by SIManager.getTransports, each found by the collection
 * interface it implements, against the host records loaded by SiXlet.start. Each test adds a
 * change listener that writes "changeType locator" into the shared changes vector. It then
 * retrieves through the collection and checks the requestor's answer. SiXlet.told then waits for
 * the listener's entries, which arrive after the answer. Listeners from earlier tests stay
 * registered, so each test that reads changes clears the vector first. Listeners reach transports
 * from later getTransports calls too, as the repeated lookups in each test show.
 */
package com.fendavel.tv.si;

import static com.fendavel.tv.si.SiXlet.call;
import static com.fendavel.tv.si.SiXlet.locator;
import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.INetworkInterface$eDeliverySystemType;
import com.pelbetia.astro.NetworkManager;

import java.util.Vector;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.transport.Bouquet;
import javax.tv.service.transport.BouquetChangeEvent;
import javax.tv.service.transport.BouquetChangeListener;
import javax.tv.service.transport.BouquetCollection;
import javax.tv.service.transport.Network;
import javax.tv.service.transport.NetworkChangeEvent;
import javax.tv.service.transport.NetworkChangeListener;
import javax.tv.service.transport.NetworkCollection;
import javax.tv.service.transport.ServiceDetailsChangeEvent;
import javax.tv.service.transport.ServiceDetailsChangeListener;
import javax.tv.service.transport.Transport;
import javax.tv.service.transport.TransportStream;
import javax.tv.service.transport.TransportStreamChangeEvent;
import javax.tv.service.transport.TransportStreamChangeListener;
import javax.tv.service.transport.TransportStreamCollection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An Xlet reads the host's networks, transport streams, bouquets and delivery system through
 * the transports of SIManager; listeners added to them are told of every later retrieval.
 */
class TransportImplTest {
	private static final Vector changes = new Vector();

	@BeforeAll
	static void start() {
		SiXlet.start();
	}

	/** The transport of the given kind, from a getTransports call of its own. */
	private static Transport transport(Class kind) throws Exception {
		// Each lookup creates a new SIManager and its own transport array on the Xlet's thread.
		Transport[] transports = (Transport[]) call(() -> SIManager.createInstance().getTransports());
		for (int i = 0; i < transports.length; i++)
			if (kind.isInstance(transports[i]))
				return transports[i];
		// Fails the test when no transport implements the requested kind.
		throw new AssertionError(kind + " missing");
	}

	private static void told(SIChangeEvent e) {
		changes.add(e.getChangeType() + " " + e.getSIElement().getLocator().toExternalForm());
	}

	@Test
	void retrievesNetworksAndTheirTransportStreams() throws Exception {
		// Listeners added in earlier tests keep writing to changes, so it is cleared before this
		// test's listener is added.
		changes.clear();
		((NetworkCollection) transport(NetworkCollection.class)).addNetworkChangeListener(new NetworkChangeListener() {
			public void notifyChange(NetworkChangeEvent e) {
				told(e);
			}
		});
		// This lookup returns another transport, yet the listener added through the first one
		// still hears its retrievals, as the two ADD entries show.
		NetworkCollection networks = (NetworkCollection) transport(NetworkCollection.class);
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> networks.retrieveNetworks(answer));
		Network network = (Network) answer.success()[0];
		assertEquals("Rede", network.getName());
		assertEquals(0x10, network.getNetworkID());
		// A locator with a single part names network 0x10 on its own.
		call(() -> networks.retrieveNetwork(locator("dtv://10"), answer));
		assertEquals("Rede", ((Network) answer.success()[0]).getName());
		// The list retrieval and the single lookup each report the network as ADD again; told
		// polls up to 100 times, 50 ms apart, until two entries are there.
		assertEquals("[ADD dtv://10, ADD dtv://10]", SiXlet.told(changes, 2));

		// Only stream 0x20 belongs to network 0x10; stream 0x80 belongs to network 0x70.
		call(() -> network.retrieveTransportStreams(answer));
		SIRetrievable[] streams = answer.success();
		assertEquals(1, streams.length);
		assertEquals(0x20, ((TransportStream) streams[0]).getTransportStreamID());
	}

	@Test
	void retrievesTransportStreams() throws Exception {
		changes.clear();
		((TransportStreamCollection) transport(TransportStreamCollection.class)).addTransportStreamChangeListener(new TransportStreamChangeListener() {
			public void notifyChange(TransportStreamChangeEvent e) {
				told(e);
			}
		});
		TransportStreamCollection streams = (TransportStreamCollection) transport(TransportStreamCollection.class);
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> streams.retrieveTransportStreams(answer));
		// The stream table holds two streams, 0x10.0x20 and 0x70.0x80.
		assertEquals(2, answer.success().length);
		call(() -> streams.retrieveTransportStream(locator("dtv://70.80"), answer));
		assertEquals(0x80, ((TransportStream) answer.success()[0]).getTransportStreamID());
		// Entries follow retrieval order: both streams from the list, then 70.80 again from the
		// single lookup.
		assertEquals("[ADD dtv://10.20, ADD dtv://70.80, ADD dtv://70.80]", SiXlet.told(changes, 3));
		// Network 0x70 has no stream 0x81, so the one answer is DATA_UNAVAILABLE.
		call(() -> streams.retrieveTransportStream(locator("dtv://70.81"), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
	}

	@Test
	void retrievesBouquets() throws Exception {
		changes.clear();
		((BouquetCollection) transport(BouquetCollection.class)).addBouquetChangeListener(new BouquetChangeListener() {
			public void notifyChange(BouquetChangeEvent e) {
				told(e);
			}
		});
		BouquetCollection bouquets = (BouquetCollection) transport(BouquetCollection.class);
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> bouquets.retrieveBouquets(answer));
		SIRetrievable[] all = answer.success();
		// Both services name bouquet 0x50, yet two entries come back, one per service, with
		// locators of the form service locator ";50".
		assertEquals(2, all.length);
		assertEquals("Buque", ((Bouquet) all[0]).getName());
		call(() -> bouquets.retrieveBouquet(((Bouquet) all[1]).getLocator(), answer));
		assertEquals(0x50, ((Bouquet) answer.success()[0]).getBouquetID());
		assertEquals("[ADD dtv://10.20.30;50, ADD dtv://10.20.41;50, ADD dtv://10.20.41;50]", SiXlet.told(changes, 3));
	}

	@Test
	void listenerRemovingItselfDoesNotSilenceTheNext() throws Exception {
		BouquetCollection bouquets = (BouquetCollection) transport(BouquetCollection.class);
		Vector told = new Vector();
		BouquetChangeListener next = new BouquetChangeListener() {
			public void notifyChange(BouquetChangeEvent e) {
				told.add(e.getSIElement().getLocator().toExternalForm());
			}
		};
		// This listener removes itself while it is being told. The listener added after it must
		// still hear both bouquets, so a listener leaving during delivery must not cut the others
		// short.
		bouquets.addBouquetChangeListener(new BouquetChangeListener() {
			public void notifyChange(BouquetChangeEvent e) {
				bouquets.removeBouquetChangeListener(this);
			}
		});
		bouquets.addBouquetChangeListener(next);
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> bouquets.retrieveBouquets(answer));
		assertEquals(2, answer.success().length);
		// One entry per bouquet in the list answer, in the same order.
		assertEquals("[dtv://10.20.30;50, dtv://10.20.41;50]", SiXlet.told(told, 2));
		// Removed so that it is not told of later tests' bouquet retrievals.
		bouquets.removeBouquetChangeListener(next);
	}

	@Test
	void tellsServiceDetailsChangesAndTheDeliverySystem() throws Exception {
		changes.clear();
		// The details listener is added through the bouquet collection, yet it hears a retrieval
		// made through SIManager.retrieveServiceDetails.
		transport(BouquetCollection.class).addServiceDetailsChangeListener(new ServiceDetailsChangeListener() {
			public void notifyChange(ServiceDetailsChangeEvent e) {
				told(e);
			}
		});
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> SIManager.createInstance().retrieveServiceDetails(locator("dtv://10.20.41"), answer));
		assertTrue(answer.success()[0] instanceof ServiceDetails);
		assertEquals("[ADD dtv://10.20.41]", SiXlet.told(changes, 1));

		// Setting the host's delivery system to terrestrial makes a newly fetched transport report
		// the matching javax.tv constant.
		NetworkManager.setDeliverySystemType(INetworkInterface$eDeliverySystemType.TERRESTRIAL);
		assertSame(DeliverySystemType.TERRESTRIAL, transport(NetworkCollection.class).getDeliverySystemType());
	}
}
