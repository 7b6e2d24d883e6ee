/*
 * Plays media through javax.media.Manager against a simulated broadcast. broadcast selects a
 * service with a video and an audio component, writes a file into the shared temp dir and starts a
 * loopback HTTP server; the tests then create players inside OnXlet.run and stop that Xlet id
 * afterwards. Events records the class of each ControllerEvent so await can block until a class
 * has arrived a given number of times.
 */
package javax.media;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.IServiceContentHandler.Status_t;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.MediaManagerFactory;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.io.OnXlet;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An Xlet plays broadcast components, a URL and a media file through Manager. The host
 * presents service 3 with video (tag 0) and audio (tag 0x10); a local server serves the URL.
 */
class ManagerTest {

	static final IServiceSelectorPtr selector = ServiceSelectorFactory.createServiceSelector();
	static ServiceContentPtr video, audio;
	static HttpServer server;
	@TempDir
	static File dir;

	/** Records the classes of the events of a player, in order. */
	static class Events implements ControllerListener {
		final List<Class<?>> seen = new ArrayList<>();

		/**
		 * Synchronized with await, and notifyAll wakes it to count seen again.
		 */
		public synchronized void controllerUpdate(ControllerEvent e) {
			seen.add(e.getClass());
			notifyAll();
		}

		synchronized void await(Class<?> type, int count) throws InterruptedException {
			long end = System.currentTimeMillis() + 5000;
			// Waits at most five seconds in 100 ms slices; classes are matched by equals, so a
			// subclass of type does not count.
			while (seen.stream().filter(type::equals).count() < count && System.currentTimeMillis() < end)
				wait(100);
			assertTrue(seen.stream().filter(type::equals).count() >= count, type.getSimpleName() + " missing: " + seen);
		}
	}

	@BeforeAll
	static void broadcast() throws Exception {
		IServicePtr service = new IServicePtr("3", 1, 2);
		service.addContent(video = new ServiceContentPtr(0, ServiceContentPtr.VIDEO));
		service.addContent(audio = new ServiceContentPtr(0x10, ServiceContentPtr.AUDIO));
		IServiceContextPtr context = new IServiceContextPtr(service);
		selector.addServiceContext(context);
		selector.selectServiceContext(context);
		// Polls up to 100 × 50 ms for the context to become current before the tests run.
		for (int i = 0; i < 100 && selector.getCurrentService() != context; i++)
			Thread.sleep(50);
		Files.write(new File(dir, "clip.mpg").toPath(), new byte[188]);
		// Port 0 makes the system choose a free port, read back from getAddress; each request, on
		// any path, gets 188 zero bytes typed video/mpeg.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			x.getResponseHeaders().add("Content-Type", "video/mpeg");
			x.sendResponseHeaders(200, 188);
			x.getResponseBody().write(new byte[188]);
			x.close();
		});
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	static Status_t lastMediaHandler() {
		// The URL case has no broadcast component to ask, so it reads the status of the handler
		// registered last.
		return ((IServiceContentHandler) MediaManagerFactory.handlers.lastElement()).getStatus();
	}

	@Test
	void xletDrivesAPlayerForEachLocatorThroughTheJmfStates() throws Exception {
		String url = "http://localhost:" + server.getAddress().getPort() + "/clip";
		// Each case: locator, the package of the Handler class the player must be, and how to read
		// the status of the content that player drives.
		Object[][] cases = {
			{ "dtv://1.2.3/0", "video.xsbtvd", (Supplier<Status_t>) () -> video.getCurrentServiceContentHandler().getStatus() },
			{ "arib://1.2.3/10", "audio.xsbtvd", (Supplier<Status_t>) () -> audio.getCurrentServiceContentHandler().getStatus() },
			{ "sbtvd-ts://10", "audio.xsbtvd", (Supplier<Status_t>) () -> audio.getCurrentServiceContentHandler().getStatus() },
			{ url, "application.xtqtvdstream", (Supplier<Status_t>) ManagerTest::lastMediaHandler } };
		OnXlet.run("27.1", dir.getPath(), () -> {
			for (Object[] c : cases) {
				assertNotNull(Manager.createDataSource(new MediaLocator((String) c[0])));
				Player p = Manager.createPlayer(new MediaLocator((String) c[0]));
				assertEquals("com.pelbetia.astro.media.content." + c[1] + ".Handler", p.getClass().getName());
				Events e = new Events();
				p.addControllerListener(e);
				p.realize();
				e.await(RealizeCompleteEvent.class, 1);
				p.prefetch();
				e.await(PrefetchCompleteEvent.class, 1);
				p.start();
				e.await(StartEvent.class, 1);
				assertEquals(Status_t.Status_STARTED, ((Supplier<?>) c[2]).get(), (String) c[0]);
				p.stop();
				e.await(StopByRequestEvent.class, 1);
				p.deallocate();
				e.await(DeallocateEvent.class, 1);
				p.close();
				e.await(ControllerClosedEvent.class, 1);
				// The whole list must match, so no other events came; a TransitionEvent comes
				// before each of the realize and prefetch completions.
				assertEquals(List.of(TransitionEvent.class, RealizeCompleteEvent.class, TransitionEvent.class,
						PrefetchCompleteEvent.class, StartEvent.class, StopByRequestEvent.class, DeallocateEvent.class,
						ControllerClosedEvent.class), e.seen, (String) c[0]);
			}
			assertThrows(NoPlayerException.class, () -> Manager.createPlayer(new MediaLocator("dtv://zz")));
			return null;
		});
		HostLauncher.stopXlet("27.1");
	}

	@Test
	void stopTimeStopsAStartedPlayer() throws Exception {
		OnXlet.run("27.2", dir.getPath(), () -> {
			Player p = Manager.createPlayer(new MediaLocator("dtv://1.2.3/0"));
			Events e = new Events();
			p.addControllerListener(e);
			// start is called on a fresh player without realize or prefetch, and it is Started as
			// soon as start returns.
			p.start();
			assertEquals(Controller.Started, p.getState());
			assertNotNull(p.getTimeBase());
			p.setStopTime(new Time(1.0));
			// Reaching the stop time of one second sends StopAtTimeEvent and leaves the player
			// Prefetched.
			e.await(StopAtTimeEvent.class, 1);
			assertEquals(Controller.Prefetched, p.getState());
			for (int i = 0; i < 50 && p.getStopTime() != Clock.RESET; i++)
				Thread.sleep(20); // the timer thread resets the stop time after the event
			assertSame(Clock.RESET, p.getStopTime());
			assertTrue(p.getMediaTime().getSeconds() >= 1.0);
			p.close();
			return null;
		});
		HostLauncher.stopXlet("27.2");
	}

	@Test
	void aLocatorWithoutDataSourceGivesNoSourceAndNoPlayer() {
		assertThrows(NoDataSourceException.class, () -> Manager.createDataSource(new MediaLocator("nosuch:x")));
		assertThrows(NoPlayerException.class, () -> Manager.createPlayer(new MediaLocator("nosuch:x")));
	}

	@Test
	void filePlayerEndsWithItsMediaAndIsClosedWhenTheXletEnds() throws Exception {
		// Declared outside the block so they can be checked after the Xlet stops; the array lets
		// the lambda store the handler.
		Events e = new Events();
		IServiceContentHandler[] handler = new IServiceContentHandler[1];
		OnXlet.run("28.1", dir.getPath(), () -> {
			Player p = Manager.createPlayer(new MediaLocator("file://" + dir.getPath() + "/clip.mpg"));
			assertEquals("com.pelbetia.astro.media.content.application.xtqtvdfile.Handler", p.getClass().getName());
			p.addControllerListener(e);
			p.start();
			handler[0] = (IServiceContentHandler) MediaManagerFactory.handlers.lastElement();
			assertEquals(Status_t.Status_STARTED, handler[0].getStatus());
			// This media event ends the media: the player falls back to Prefetched and its handler
			// to READY.
			assertTrue(handler[0].sendMediaEvent(1));
			e.await(EndOfMediaEvent.class, 1);
			assertEquals(Controller.Prefetched, p.getState());
			assertEquals(Status_t.Status_READY, handler[0].getStatus());
			p.start();
			// The restart after the end is the second StartEvent.
			e.await(StartEvent.class, 2);
			return null;
		});
		// Stopping the Xlet closes its player, still started, disconnects its handler and takes it
		// out of MediaManagerFactory.handlers.
		HostLauncher.stopXlet("28.1");
		e.await(ControllerClosedEvent.class, 1);
		assertEquals(Status_t.Status_DISCONNECTED, handler[0].getStatus());
		assertFalse(MediaManagerFactory.handlers.contains(handler[0]));
	}
}
