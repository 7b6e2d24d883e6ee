package com.obrotix.sbtvd.si;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The SI worker ends when another thread interrupts it. The test runs in a JVM of its own, so the
 * stopped worker is no other test's.
 */
class SIHandlerQueueTest {

	@Test
	void anInterruptEndsTheWorkerWhileItSleeps() throws Exception {
		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		Thread.sleep(100);
		queue.interrupt();
		queue.join(2000);
		assertFalse(queue.isAlive());
	}
}
