package com.obrotix.sbtvd.si;

import static org.junit.jupiter.api.Assertions.*;

import br.org.sbtvd.si.SIDatabase;
import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIMonitoringEvent;
import br.org.sbtvd.si.SIMonitoringListener;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;

import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.SectionsCache;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.astro.WorkerXlet;
import com.sun.dtv.tuner.Tuner;

import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


/**
 * Test support: the SIDatabase taken, and the tests' calls made, on the thread of an Xlet started
 * through the host; a listener that keeps what it is told; section bytes for the host's
 * sections cache. The receiver is tuned to service 0x101 of network 1, transport stream 2.
 */
public class SbtvdXlet {
	static final int ONID = 1, TSID = 2, SID = 0x101;
	static SIDatabase database;

	/** Tunes the receiver to the service and starts the Xlet. */
	static void start() throws Exception {
		IServiceSelectorPtr selector = ServiceSelectorFactory.createServiceSelector();
		IServiceContextPtr context = new IServiceContextPtr(new IServicePtr(Integer.toHexString(SID), ONID, TSID));
		selector.addServiceContext(context);
		selector.selectServiceContext(context);
		for (int i = 0; i < 100 && Tuner.getInstances()[0].getCurrentTransportStream() == null; i++)
			Thread.sleep(50);
		SIHandlerQueue.getInstance().setSleepInterval(20);
		WorkerXlet.start("9.2");
		database = (SIDatabase) call(() -> SIDatabase.getSIDatabase()[0]);
	}

	/** Runs the call on the Xlet's thread and returns its result. */
	static Object call(Callable call) throws Exception {
		return WorkerXlet.call(call);
	}

	static void put(int pid, byte[] section) {
		SectionsCache.getInstance().putSection(pid, section);
	}

	/** Keeps the events it is told of, in order. */
	static class Answer implements SIRetrievalListener, SIMonitoringListener {
		final LinkedBlockingQueue events = new LinkedBlockingQueue();

		public void postRetrievalEvent(SIRetrievalEvent event) {
			events.add(event);
		}

		public void postMonitoringEvent(SIMonitoringEvent event) {
			events.add(event);
		}

		Object next() throws InterruptedException {
			Object event = events.poll(10, TimeUnit.SECONDS);
			assertNotNull(event, "no event");
			return event;
		}

		/** The objects of the next event, which must be a success. */
		Vector success() throws InterruptedException {
			Object event = next();
			assertTrue(event instanceof SISuccessfulRetrieveEvent, "failed: " + event);
			SIIterator it = ((SISuccessfulRetrieveEvent) event).getResult();
			Vector result = new Vector();
			while (it.hasMoreElements())
				result.add(it.nextElement());
			return result;
		}

		Object only() throws InterruptedException {
			Vector result = success();
			assertEquals(1, result.size(), "objects: " + result);
			return result.get(0);
		}

		void none(long millis) throws InterruptedException {
			assertNull(events.poll(millis, TimeUnit.MILLISECONDS), "one event too many");
		}
	}

	// ---- section bytes (the CRC is not checked, so four zero bytes stand for it)

	public static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	public static byte[] cat(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof String)
				out.writeBytes(((String) parts[i]).getBytes());
			else
				out.writeBytes((byte[]) parts[i]);
		}
		return out.toByteArray();
	}

	public static byte[] u16(int value) {
		return bytes(value >> 8, value);
	}

	/** A 12-bit length (top nibble set) followed by the bytes it counts. */
	public static byte[] loop(Object... parts) {
		byte[] body = cat(parts);
		return cat(u16(0xF000 | body.length), body);
	}

	public static byte[] descriptor(int tag, Object... payload) {
		byte[] body = cat(payload);
		return cat(bytes(tag, body.length), body);
	}

	/** A long-form section: table_id, length, extension, version, numbers, body, CRC. */
	public static byte[] section(int tableId, int extension, int version, int number, int last, Object... body) {
		byte[] data = cat(body);
		int length = 5 + data.length + 4;
		return cat(bytes(tableId, 0xB0 | (length >> 8), length), u16(extension),
				bytes(0xC1 | (version << 1), number, last), data, bytes(0, 0, 0, 0));
	}

	/** A transport stream entry of a NIT or BAT. */
	public static byte[] transportStream(int tsid, int onid, Object... descriptors) {
		return cat(u16(tsid), u16(onid), loop(descriptors));
	}

	/** ts_information_descriptor listing the services of one transmission type. */
	public static byte[] tsInformation(int... services) {
		ByteArrayOutputStream ids = new ByteArrayOutputStream();
		for (int i = 0; i < services.length; i++)
			ids.writeBytes(u16(services[i]));
		return descriptor(0xCD, bytes(1, (2 << 2) | 1), "TS", bytes(0x0F, services.length), ids.toByteArray());
	}

	/** An EIT event: id, start (MJD and BCD time), BCD duration, running status 4, descriptors. */
	public static byte[] event(int id, int mjd, int bcdStart, int bcdDuration, Object... descriptors) {
		byte[] loop = loop(descriptors);
		loop[0] = (byte) (0x80 | (loop[0] & 0x0F));
		return cat(u16(id), u16(mjd), bytes(bcdStart >> 16, bcdStart >> 8, bcdStart, bcdDuration >> 16, bcdDuration >> 8,
				bcdDuration), loop);
	}
}
