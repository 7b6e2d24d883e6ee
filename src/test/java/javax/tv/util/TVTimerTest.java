/*
 * These tests take the timer from TVTimer.getTimer and attach a Counter to each spec before
 * scheduling it. They then sleep on the wall clock and check how many events arrived. Because of
 * the sleeps, counts for repeating specs are checked only as lower bounds, while one-shot and
 * absolute specs must fire exactly once. The last two tests cast the timer to TVTimerImpl to call
 * destroy. They check that specs already waiting still fire, that the threads named
 * "Astro-TVTimer" end, and that getTimer then returns a new, working timer.
 */
package javax.tv.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * TVTimer fires one-shot, repeating and absolute specs to their listeners.
 */
class TVTimerTest {

	/** Counts the events it gets and keeps the last. */
	static class Counter implements TVTimerWentOffListener {
		/**
		 * Volatile so the test thread, after sleeping, sees the values written by the thread that
		 * delivers events.
		 */
		volatile int count;
		volatile TVTimerWentOffEvent last;

		public void timerWentOff(TVTimerWentOffEvent e) {
			// The event is stored before the count is raised, so a reader that sees the new count
			// also sees its event.
			last = e;
			count++;
		}
	}

	static Counter schedule(TVTimer timer, TVTimerSpec spec) throws Exception {
		Counter c = new Counter();
		// The listener is added before scheduling so that an early firing is not missed.
		spec.addTVTimerWentOffListener(c);
		timer.scheduleTimerSpec(spec);
		return c;
	}

	@Test
	void oneShotRepeatingAndAbsoluteSpecsFireUntilDescheduled() throws Exception {
		TVTimer timer = TVTimer.getTimer();
		TVTimerSpec once = new TVTimerSpec();
		once.setDelayTime(50);
		TVTimerSpec at = new TVTimerSpec();
		// 100 ms ahead, so exactly one firing must land inside the 700 ms sleep below.
		at.setAbsoluteTime(System.currentTimeMillis() + 100);
		TVTimerSpec every = new TVTimerSpec();
		every.setDelayTime(50);
		every.setRepeat(true);
		TVTimerSpec late = new TVTimerSpec();
		late.setDelayTime(100);
		late.setRepeat(true);
		// This spec repeats every 100 ms but is not regular, and the test expects fewer firings
		// from it than from the 50 ms regular spec.
		late.setRegular(false);
		Counter onceCount = schedule(timer, once), atCount = schedule(timer, at);
		Counter everyCount = schedule(timer, every), lateCount = schedule(timer, late);

		Thread.sleep(700);
		assertEquals(1, onceCount.count);
		assertSame(once, onceCount.last.getTimerSpec());
		assertSame(timer, onceCount.last.getSource());
		assertEquals(1, atCount.count);
		// 700 ms allows about 14 periods of 50 ms, but only 8 are required, to allow for
		// scheduling delay; for the 100 ms spec, about 7 periods are possible and 3 are required.
		assertTrue(everyCount.count >= 8, "repeating spec fired " + everyCount.count);
		assertTrue(lateCount.count >= 3, "non-regular spec fired " + lateCount.count);

		timer.deschedule(every);
		timer.deschedule(late);
		// This wait lets any firing already in flight land before the counts are taken, so the
		// next 400 ms must show no change.
		Thread.sleep(150);
		int everyAfter = everyCount.count, lateAfter = lateCount.count;
		Thread.sleep(400);
		assertEquals(everyAfter, everyCount.count);
		assertEquals(lateAfter, lateCount.count);
	}

	@Test
	void aRepeatingSpecRepeatsAgainWhenRescheduled() throws Exception {
		TVTimer timer = TVTimer.getTimer();
		TVTimerSpec every = new TVTimerSpec();
		every.setDelayTime(50);
		every.setRepeat(true);
		Counter c = schedule(timer, every);
		// The spec is descheduled at once and then scheduled again; about 10 periods of 50 ms fit
		// in 500 ms, and at least 4 must fire.
		timer.deschedule(every);
		timer.scheduleTimerSpec(every);
		Thread.sleep(500);
		timer.deschedule(every);
		assertTrue(c.count >= 4, "rescheduled spec fired " + c.count);
	}

	@Test
	void aDestroyedTimerStillFiresTheSpecsThatWait() throws Exception {
		TVTimer timer = TVTimer.getTimer();
		TVTimerSpec once = new TVTimerSpec();
		once.setDelayTime(100);
		Counter c = schedule(timer, once);
		((TVTimerImpl) timer).destroy();
		// Destroy came right after scheduling, yet the 100 ms spec must still fire exactly once
		// within 400 ms.
		Thread.sleep(400);
		assertEquals(1, c.count);
	}

	@Test
	void destroyEndsTheTimerThreadAndANewTimerTakesOver() throws Exception {
		TVTimerImpl timer = (TVTimerImpl) TVTimer.getTimer();
		// The timer threads are gathered by name before destroy, and each must end within a 2 s
		// join.
		List<Thread> threads = new ArrayList<>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("Astro-TVTimer"))
				threads.add(t);
		timer.destroy();
		for (Thread t : threads) {
			t.join(2000);
			assertFalse(t.isAlive());
		}

		// After destroy, getTimer must return a different instance that still delivers a 20 ms
		// one-shot.
		TVTimer next = TVTimer.getTimer();
		assertNotSame(timer, next);
		TVTimerSpec once = new TVTimerSpec();
		once.setDelayTime(20);
		Counter c = schedule(next, once);
		Thread.sleep(300);
		assertEquals(1, c.count);
	}
}
