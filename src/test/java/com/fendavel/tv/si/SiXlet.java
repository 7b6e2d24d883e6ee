package com.fendavel.tv.si;

import static org.junit.jupiter.api.Assertions.*;

import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.IStreamTable;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.WorkerXlet;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

/**
 * Test support: the tests' SI calls made on the thread of an Xlet started through the host,
 * the records handed to the host's SI base, and a requestor that waits for its answers.
 * <p>
 * Network 0x10 "Rede" carries transport stream 0x20 (0x70.0x80 is another network's). Services
 * 0x30 "Um" (events 4 now, 5 next, 6 later; event 4 has components 0x11 video and 0x12 audio) and
 * 0x41 "Dois" (no events) are both in bouquet 0x50.
 */
public class SiXlet {
	static final long NOW = System.currentTimeMillis() / 1000;

	/** Hands the records to the host and starts the Xlet. */
	static void start() {
		IServiceDataPtr um = new IServiceDataPtr(0x10, 0x20, 0x30, 1, "Um", "Emissora", 0x50, "Buque");
		IEventDataPtr now = new IEventDataPtr(4, "Jornal", (int) NOW - 600, 1800, "Noticias", 3, "12");
		now.addContent(new IContentDataPtr(0x11, 1, 0, 2, "por", "video"));
		now.addContent(new IContentDataPtr(0x12, 2, 0, 15, "por", "audio"));
		um.addEvent(now);
		um.addEvent(new IEventDataPtr(0x1a, "Filme", (int) NOW + 3000, 3600, "", 1, "L"));
		um.addEvent(new IEventDataPtr(5, "Novela", (int) NOW + 1200, 1800, "", 2, "10"));
		ISIBase.addService(um);
		ISIBase.addService(new IServiceDataPtr(0x10, 0x20, 0x41, 1, "Dois", "Emissora", 0x50, "Buque"));
		ISIBase.addNetwork(new INetworkDataPtr(0x10, "Rede", 0x20));
		IStreamTable.addTransportStream(new ITransportStreamPtr(0x10, 0x20));
		IStreamTable.addTransportStream(new ITransportStreamPtr(0x70, 0x80));
		SIHandlerQueue.getInstance().setSleepInterval(20);
		WorkerXlet.start("9.1");
	}

	/** Runs the call on the Xlet's thread and returns its result. */
	static Object call(Callable call) throws Exception {
		return WorkerXlet.call(call);
	}

	/** The listeners are told after the requestor: waits until they were told this often. */
	static String told(Vector changes, int times) throws InterruptedException {
		for (int i = 0; i < 100 && changes.size() < times; i++)
			Thread.sleep(50);
		return changes.toString();
	}

	static Locator locator(String s) throws Exception {
		return LocatorFactory.getInstance().createLocator(s);
	}

	/** Keeps the answers it is given, in order. */
	static class Answer implements SIRequestor {
		final LinkedBlockingQueue answers = new LinkedBlockingQueue();

		public void notifySuccess(SIRetrievable[] result) {
			answers.add(result);
		}

		public void notifyFailure(SIRequestFailureType reason) {
			answers.add(reason);
		}

		Object next() throws InterruptedException {
			Object answer = answers.poll(10, TimeUnit.SECONDS);
			assertNotNull(answer, "the requestor got no answer");
			return answer;
		}

		SIRetrievable[] success() throws InterruptedException {
			Object answer = next();
			assertTrue(answer instanceof SIRetrievable[], "failed: " + answer);
			return (SIRetrievable[]) answer;
		}

		/** The one answer is this failure. */
		void failure(SIRequestFailureType reason) throws InterruptedException {
			assertSame(reason, next());
			assertNull(answers.poll(300, TimeUnit.MILLISECONDS), "a second answer");
		}
	}
}
