/*
 * Has an Xlet started through the host use the ServiceContext it is given, checking how selection,
 * stopping and destroying reach the host's selector. The static setup registers services 0xa and
 * 0xb with the selector and the SI base, and 0xc with the SI base only. It tunes to 0xa before the
 * Xlet starts, and presentA tunes to it again before each test, because tests select 0xb, stop or
 * destroy. Every call the Xlet would make goes through asXlet onto the WorkerXlet thread. Events
 * are gathered per test by an Events listener on the Xlet's context.
 */
package com.pelbetia.astro.tv.service.selection;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.astro.WorkerXlet;
import com.pelbetia.io.OnXlet;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.media.ControllerClosedEvent;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceMediaHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An Xlet started through the host uses its service context. The host's selector holds
 * services 0xa and 0xb (video tag 2, audio tag 0x12) and the SI base 0xa, 0xb and 0xc. The host
 * gives a service its SI name as id; selecting components reads the id of 0xa as its hex service
 * id, so 0xa is named "A".
 */
class ServiceContextTest {

	/**
	 * Application id under which WorkerXlet runs for the whole class; stopXlet uses the same id.
	 */
	private static final String APP = "26.1";
	private static final IServiceSelectorPtr selector = ServiceSelectorFactory.createServiceSelector();
	/**
	 * Host-side contexts for 0xa and 0xb. Tests compare them by identity with the selector's
	 * current service.
	 */
	private static IServiceContextPtr contextA, contextB;

	/** Collects the events of a context. */
	static class Events implements ServiceContextListener {
		/**
		 * Unbounded and thread-safe, because the host delivers events on its own threads while the
		 * test thread polls.
		 */
		final LinkedBlockingQueue queue = new LinkedBlockingQueue();

		public void receiveServiceContextEvent(ServiceContextEvent e) {
			queue.add(e);
		}

		/** The next event of that type, skipping others; null after 5 s. */
		ServiceContextEvent next(Class type) throws InterruptedException {
			// Events of other types are taken off the queue and dropped, so a later call cannot
			// see them.
			for (Object e; (e = queue.poll(5, TimeUnit.SECONDS)) != null; )
				if (type.isInstance(e))
					return (ServiceContextEvent) e;
			return null;
		}

		/** Waits until the selector's events have all been delivered (no event for 0.5 s). */
		void quiet() throws InterruptedException {
			// Returns only after half a second with no event, so events from earlier steps cannot
			// reach the next wait.
			while (queue.poll(500, TimeUnit.MILLISECONDS) != null)
				;
		}
	}

	/** Runs the task as the Xlet does, on its thread. */
	private static <T> T asXlet(Callable<T> task) throws Exception {
		// The unchecked cast holds because WorkerXlet.call returns what the callable returned.
		return (T) WorkerXlet.call(task);
	}

	private static void asXlet(Runnable task) throws Exception {
		// Adapts a Runnable to a Callable that returns null, so void calls such as stop and
		// destroy also run on the Xlet thread.
		asXlet(() -> { task.run(); return null; });
	}

	private static ServiceContext ownContext() throws Exception {
		// WorkerXlet.context is the XletContext saved in initXlet, so this returns the context the
		// host gave to the Xlet.
		return asXlet(() -> ServiceContextFactory.getInstance().getServiceContext(WorkerXlet.context));
	}

	private static Service siService(int serviceId) {
		ServiceList all = SIManager.createInstance().filterServices(null);
		for (int i = 0; i < all.size(); i++)
			if (all.getService(i).getLocator().toExternalForm().equals("dtv://1.2." + Integer.toHexString(serviceId)))
				return all.getService(i);
		throw new AssertionError("no SI service " + serviceId);
	}

	/**
	 * Creates the host service on network 1, transport stream 2 with video tag 0x2 and audio tag
	 * 0x12. It registers it with the selector and adds the matching SI record, so the service can
	 * be both found and selected.
	 */
	private static IServiceContextPtr broadcast(int serviceId, String name) {
		IServicePtr service = new IServicePtr(name, 1, 2);
		service.addContent(new ServiceContentPtr(0x2, ServiceContentPtr.VIDEO));
		service.addContent(new ServiceContentPtr(0x12, ServiceContentPtr.AUDIO));
		IServiceContextPtr context = new IServiceContextPtr(service);
		selector.addServiceContext(context);
		ISIBase.addService(siRecord(serviceId, name));
		return context;
	}

	private static IServiceDataPtr siRecord(int serviceId, String name) {
		// The record holds one event that began 60 seconds ago and lasts 3600 seconds, so it is
		// current during the test. Its two contents repeat tags 0x2 and 0x12 of the host service.
		IServiceDataPtr record = new IServiceDataPtr(1, 2, serviceId, 1, name, "TV", 0, "");
		IEventDataPtr now = new IEventDataPtr(1, "News", (int) (System.currentTimeMillis() / 1000) - 60, 3600, "", 0, "");
		now.addContent(new IContentDataPtr(0x2, 1, 0, 2, "por", "video"));
		now.addContent(new IContentDataPtr(0x12, 2, 0, 15, "por", "audio"));
		record.addEvent(now);
		return record;
	}

	@BeforeAll
	static void startXlet() throws Exception {
		contextA = broadcast(0xa, "A");
		contextB = broadcast(0xb, "Canal B");
		// 0xc exists only in the SI base, so the selector cannot present it.
		ISIBase.addService(siRecord(0xc, "Canal C"));
		// Tuning before the Xlet starts gives the Xlet a context that already presents A.
		tuneToA();
		WorkerXlet.start(APP);
	}

	@AfterAll
	static void stopXlet() {
		HostLauncher.stopXlet(APP);
	}

	@BeforeEach
	void presentA() throws Exception {
		// A listener is attached only so quiet() can wait for the events of the re-tune to settle;
		// it is removed afterwards so it does not collect later events.
		ServiceContext own = ownContext();
		Events events = new Events();
		own.addListener(events);
		tuneToA();
		events.quiet();
		own.removeListener(events);
	}

	/** The host presents service 0xa with its video and audio. */
	static void tuneToA() throws Exception {
		selector.selectServiceContext(contextA);
		// Waits at most 100 × 50 ms = 5 s for the selector to report A. Starting the components
		// before that could act on the service still current.
		for (int i = 0; i < 100 && selector.getCurrentService() != contextA; i++)
			Thread.sleep(50);
		// Starts the video (tag 2) and audio (tag 0x12) components. The handler tests expect them
		// as "/2" and "/12".
		contextA.start("sbtvd-ts://2", null);
		contextA.start("sbtvd-ts://12", null);
	}

	@Test
	void xletGetsItsOwnContextTheContextsAndTheHandlersOfThePresentedComponents() throws Exception {
		ServiceContext own = ownContext();
		assertEquals("A", own.getService().getName());

		ServiceContext[] all = asXlet(() -> ServiceContextFactory.getInstance().getServiceContexts());
		// The Xlet sees only its own context, presenting A.
		assertEquals(1, all.length);
		assertEquals("A", all[0].getService().getName());
		// Called on the test thread, not through asXlet, and expected to throw
		// InsufficientResourcesException.
		assertThrows(InsufficientResourcesException.class, () -> ServiceContextFactory.getInstance().createServiceContext());

		ServiceContentHandler[] handlers = asXlet(() -> own.getServiceContentHandlers());
		assertEquals(2, handlers.length);
		assertEquals("dtv://1.2.a/2", handlers[0].getServiceContentLocators()[0].toExternalForm());
		assertEquals("dtv://1.2.a/12", handlers[1].getServiceContentLocators()[0].toExternalForm());
		// listing presents nothing anew: the players are not started
		assertNotEquals(ServiceMediaHandler.Started, ((ServiceMediaHandler) handlers[0]).getState());
	}

	@Test
	void theHandlersPlayersAreClosedWhenTheXletEnds() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		// Runs in a second Xlet, "26.2", that attaches a controller listener to the first
		// handler's player. Stopping that Xlet must then close the player within 5 s.
		OnXlet.run("26.2", System.getProperty("user.dir"), () -> {
			ServiceContentHandler[] handlers = ServiceContextFactory.getInstance().getServiceContexts()[0].getServiceContentHandlers();
			((ServiceMediaHandler) handlers[0]).addControllerListener(e -> {
				if (e instanceof ControllerClosedEvent)
					closed.countDown();
			});
			return null;
		});
		HostLauncher.stopXlet("26.2");
		assertTrue(closed.await(5, TimeUnit.SECONDS));
	}

	@Test
	void selectingAServiceThenStoppingIt() throws Exception {
		ServiceContext own = ownContext();
		Events events = new Events();
		own.addListener(events);

		Service b = siService(0xb);
		// Selecting B must raise a NormalContentEvent, move the selector to contextB and start B's
		// video handler.
		asXlet(() -> own.select(b));
		assertNotNull(events.next(NormalContentEvent.class));
		events.quiet();
		assertSame(contextB, selector.getCurrentService());
		assertEquals("Canal B", own.getService().getName());
		assertFalse(contextB.getContentHandler("sbtvd-ts://2").isNull());

		// Stopping ends the presentation with reason OTHER, removes the video handler and leaves
		// the context with no service.
		asXlet(() -> own.stop());
		PresentationTerminatedEvent end = (PresentationTerminatedEvent) events.next(PresentationTerminatedEvent.class);
		assertEquals(PresentationTerminatedEvent.OTHER, end.getReason());
		assertTrue(contextB.getContentHandler("sbtvd-ts://2").isNull());
		assertNull(own.getService());
	}

	@Test
	void selectingAServiceTheSelectorDoesNotKnowFails() throws Exception {
		ServiceContext own = ownContext();
		Events events = new Events();
		own.addListener(events);

		Service c = siService(0xc);
		// Selecting C fails with CONTENT_NOT_FOUND, and both the selector and the context keep A.
		asXlet(() -> own.select(c));
		SelectionFailedEvent failed = (SelectionFailedEvent) events.next(SelectionFailedEvent.class);
		assertEquals(SelectionFailedEvent.CONTENT_NOT_FOUND, failed.getReason());
		assertSame(contextA, selector.getCurrentService());
		assertEquals("A", own.getService().getName());
	}

	@Test
	void selectingComponentsByLocator() throws Exception {
		ServiceContext own = ownContext();
		Events events = new Events();
		own.addListener(events);
		LocatorFactory f = LocatorFactory.getInstance();

		Locator audio = f.createLocator("dtv://1.2.a/12");
		// Selecting only the audio component leaves the audio handler in place and removes the
		// video one.
		asXlet(() -> { own.select(new Locator[] { audio }); return null; });
		assertNotNull(events.next(NormalContentEvent.class));
		events.quiet();
		assertFalse(contextA.getContentHandler("sbtvd-ts://12").isNull());
		assertTrue(contextA.getContentHandler("sbtvd-ts://2").isNull());

		// One locator names service 0xb, which the context is not presenting, and the other a
		// component tag 0x30 that A does not carry. They must throw different exceptions.
		Locator[] otherService = { f.createLocator("dtv://1.2.b/12") };
		Locator[] notOnAir = { f.createLocator("dtv://1.2.a/30") };
		// The assertions run on the Xlet thread; a failure there is an Error, which
		// WorkerXlet.call throws again on the test thread.
		asXlet(() -> assertThrows(InvalidLocatorException.class, () -> own.select(otherService)));
		asXlet(() -> assertThrows(InvalidServiceComponentException.class, () -> own.select(notOnAir)));
		// the component selection ended it: stopping terminates the presentation
		asXlet(() -> own.stop());
		assertNotNull(events.next(PresentationTerminatedEvent.class));
	}

	@Test
	void destroyStopsThePresentationAndEndsTheContext() throws Exception {
		ServiceContext own = ownContext();
		Events events = new Events();
		own.addListener(events);
		Service a = siService(0xa);
		asXlet(() -> own.select(a));
		assertNotNull(events.next(NormalContentEvent.class));
		events.quiet();

		// After destroy the video handler is gone, and both select and getService throw
		// IllegalStateException.
		asXlet(() -> own.destroy());
		assertTrue(contextA.getContentHandler("sbtvd-ts://2").isNull());
		assertThrows(IllegalStateException.class, () -> own.select(a));
		assertThrows(IllegalStateException.class, () -> own.getService());
	}
}
