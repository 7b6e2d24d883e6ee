/*
 * Tests SIManager from inside an Xlet that SiXlet.start starts once, after loading two services
 * (Um 0x30 and Dois 0x41), Um's events and two transport streams into the host. Synchronous
 * queries run inside call, so they execute on the Xlet's thread. Asynchronous retrievals hand a
 * SiXlet.Answer to the manager, and the test then reads that answer off the Answer's queue.
 * Answer.failure also checks that a request was answered exactly once. The cancel test relies on
 * the SI queue delivering one answer at a time, so a requestor that blocks holds every later
 * request in the queue.
 */
package com.fendavel.tv.si;

import static com.fendavel.tv.si.SiXlet.call;
import static com.fendavel.tv.si.SiXlet.locator;
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.service.SIElement;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.navigation.SIElementFilter;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceDescription;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.ServiceTypeFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An Xlet lists, filters and finds the host's services through SIManager and
 * retrieves their details, components, long name and any SI element by locator.
 */
class SIManagerTest {

	/**
	 * The Xlet has to be running before call can run anything on its thread, so the records are
	 * loaded and the Xlet started once for the whole class.
	 */
	@BeforeAll
	static void start() {
		SiXlet.start();
	}

	/**
	 * Joins the service names in index order with single spaces and trims the trailing space; Um
	 * then Dois gives "Um Dois".
	 */
	private static String names(ServiceList list) {
		String names = "";
		for (int i = 0; i < list.size(); i++)
			names += list.getService(i).getName() + " ";
		return names.trim();
	}

	@Test
	void listsFiltersSortsAndFindsServices() throws Exception {
		// The whole body runs on the Xlet's thread, and returning null satisfies Callable.
		call(() -> {
			SIManager manager = SIManager.createInstance();
			// A null filter keeps every service, in the host's order: Um, then Dois.
			ServiceList all = manager.filterServices(null);
			assertEquals("Um Dois", names(all));
			assertEquals(2, manager.filterServices(new ServiceTypeFilter(ServiceType.DIGITAL_TV)).size());
			// A filter built from Dois itself keeps only the element equal to it, which leaves a
			// one-service list.
			assertEquals("Dois", names(all.filterServices(new SIElementFilter((SIElement) all.getService(1)))));

			// sortByName orders alphabetically, and "Dois" sorts before "Um"; sortByNumber gives
			// back the original order.
			assertEquals("Dois Um", names(all.sortByName()));
			assertEquals("Um Dois", names(all.sortByNumber()));
			// The iterator steps forward over both services, then reports no next one;
			// previousService moves back and returns Dois again.
			ServiceIterator it = all.createServiceIterator();
			assertEquals("Um", it.nextService().getName());
			assertEquals("Dois", it.nextService().getName());
			assertFalse(it.hasNext());
			assertEquals("Dois", it.previousService().getName());

			// The locator parts are network 0x10, transport stream 0x20 and service 0x41, which
			// the host holds as Dois.
			Service dois = manager.getService(locator("dtv://10.20.41"));
			assertEquals("Dois", dois.getName());
			// Services from getService and from a new filterServices list compare equal, so
			// indexOf finds Dois at position 1.
			assertEquals(1, manager.filterServices(null).indexOf(dois));
			// findService returns the very object that the list holds at index 1, not an equal
			// copy.
			assertSame(all.getService(1), all.findService(locator("dtv://10.20.41")));
			// There is no service 0x42, so getService throws instead of returning null.
			assertThrows(InvalidLocatorException.class, () -> manager.getService(locator("dtv://10.20.42")));

			String dimension = manager.getSupportedDimensions()[0];
			// Level 3 of the first supported dimension is described as "12", the pair that SiXlet
			// gives event 4, Jornal.
			assertEquals("12", manager.getRatingDimension(dimension).getRatingLevelDescription((short) 3)[0]);
			manager.setPreferredLanguage("por");
			// A preferred language set on one instance is seen by a new instance from
			// createInstance.
			assertEquals("por", SIManager.createInstance().getPreferredLanguage());
			return null;
		});
	}

	@Test
	void retrievesDetailsComponentsAndLongName() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		// call only starts the retrieval; answer.success then waits up to ten seconds for the
		// queued result.
		call(() -> SIManager.createInstance().retrieveServiceDetails(locator("dtv://10.20.30"), answer));
		ServiceDetails details = (ServiceDetails) answer.success()[0];
		assertEquals("dtv://10.20.30", details.getLocator().toExternalForm());
		assertEquals("Um", details.getLongName());

		SiXlet.Answer components = new SiXlet.Answer();
		// The components are those of the present event, event 4: video 0x11 first, then audio
		// 0x12 in language por.
		call(() -> details.retrieveComponents(components));
		SIRetrievable[] first = components.success();
		assertEquals("video", ((ServiceComponent) first[0]).getName());
		assertEquals("por", ((ServiceComponent) first[1]).getAssociatedLanguage());
		// events 5 and 0x1a have no components: still one answer
		assertNull(components.answers.poll(300, TimeUnit.MILLISECONDS), "a second answer");

		SiXlet.Answer description = new SiXlet.Answer();
		call(() -> details.retrieveServiceDescription(description));
		assertEquals("Um", ((ServiceDescription) description.success()[0]).getServiceDescription());
	}

	@Test
	void retrievesSIElementsAndProgramEventsByLocator() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		SIManager manager = SIManager.createInstance();
		// One Answer serves all five requests, so each success() must take its answer before the
		// next request is made, or the answers would be read against the wrong assertions.
		call(() -> manager.retrieveSIElement(locator("dtv://10.20.41"), answer));
		assertEquals("Dois", ((Service) answer.success()[0]).getName());
		call(() -> manager.retrieveSIElement(locator("dtv://10.20.30.4"), answer));
		assertEquals("Jornal", ((ProgramEvent) answer.success()[0]).getName());
		// The part after the slash names a component of that event: 12 is component 0x12, the
		// audio track.
		call(() -> manager.retrieveSIElement(locator("dtv://10.20.30.4/12"), answer));
		assertEquals("audio", ((ServiceComponent) answer.success()[0]).getName());
		// Two parts name only the transport stream; the element's locator gives back the same
		// external form.
		call(() -> manager.retrieveSIElement(locator("dtv://10.20"), answer));
		assertEquals("dtv://10.20", ((SIElement) answer.success()[0]).getLocator().toExternalForm());
		// retrieveProgramEvent accepts the same event form, and event 5 is Novela.
		call(() -> manager.retrieveProgramEvent(locator("dtv://10.20.30.5"), answer));
		assertEquals("Novela", ((ProgramEvent) answer.success()[0]).getName());
	}

	@Test
	void answersMissesOnce() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		SIManager manager = SIManager.createInstance();
		// Each miss is answered once with DATA_UNAVAILABLE; failure then waits 300 ms to prove
		// that no second answer follows. Service 0x42 does not exist.
		call(() -> manager.retrieveServiceDetails(locator("dtv://10.20.42"), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
		// Service Um has events 4, 5 and 0x1a, but no event 9.
		call(() -> manager.retrieveProgramEvent(locator("dtv://10.20.30.9"), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
		call(() -> manager.retrieveSIElement(locator("dtv://10.20.42"), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
		// a transport stream locator that no stream has, whatever the services
		call(() -> manager.retrieveSIElement(locator("dtv://10.21"), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
		// a locator under a service that names no program event
		call(() -> manager.retrieveSIElement(locator("dtv://10.20.30;7"), answer));
		// This locator fails with INSUFFICIENT_RESOURCES rather than DATA_UNAVAILABLE.
		answer.failure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
		// A locator that names only a service is not an event locator, so retrieveProgramEvent
		// throws at once and call passes the exception on, and nothing reaches the requestor.
		assertThrows(InvalidLocatorException.class, () -> call(() -> manager.retrieveProgramEvent(locator("dtv://10.20.30"), answer)));
	}

	@Test
	void cancelsAQueuedRequest() throws Exception {
		// running signals that the first answer is being delivered; release lets that delivery
		// finish.
		CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
		// notifySuccess waits on release, which holds up the queue's delivery thread and keeps the
		// next request queued.
		SiXlet.Answer blocking = new SiXlet.Answer() {
			public void notifySuccess(SIRetrievable[] result) {
				running.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				super.notifySuccess(result);
			}
		};
		SiXlet.Answer answer = new SiXlet.Answer();
		SIManager manager = SIManager.createInstance();
		// the SI queue answers one request at a time: the next waits while this answer blocks
		call(() -> manager.retrieveSIElement(locator("dtv://10.20.41"), blocking));
		// Waiting here ensures that the next request is made while the first one is still being
		// delivered.
		running.await();
		// The returned SIRequest is for the queued request, and cancel succeeds because that
		// request has not yet run.
		SIRequest request = (SIRequest) call(() -> manager.retrieveServiceDetails(locator("dtv://10.20.30"), answer));
		assertTrue(request.cancel());
		release.countDown();
		// After release, the first requestor still gets its success, and the cancelled one gets
		// exactly one CANCELED answer.
		blocking.success();
		answer.failure(SIRequestFailureType.CANCELED);
		// Once the request has been answered, cancelling it again returns false.
		assertFalse(request.cancel());
	}
}
