package com.fendavel.tv.si;

import static com.fendavel.tv.si.SiXlet.NOW;
import static com.fendavel.tv.si.SiXlet.call;
import static com.fendavel.tv.si.SiXlet.locator;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.Vector;

import javax.tv.service.SIChangeType;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRetrievable;
import javax.tv.service.guide.ContentRatingAdvisory;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.guide.ProgramEventDescription;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.guide.ProgramScheduleEvent;
import javax.tv.service.guide.ProgramScheduleListener;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceDetails;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An Xlet reads the program schedule of a service of the host: current, next, at a time and
 * in a range, with the schedule's listeners told, and the event's description, components and
 * rating.
 */
class ProgramScheduleImplTest {
	/**
	 * Shared by all tests, so a listener a test adds has to be removed before that test ends.
	 */
	private static ProgramSchedule schedule;

	@BeforeAll
	static void start() throws Exception {
		SiXlet.start();
		SiXlet.Answer answer = new SiXlet.Answer();
		// The service details arrive through the Answer, and the schedule of the first result is
		// the one every test queries.
		call(() -> SIManager.createInstance().retrieveServiceDetails(locator("dtv://10.20.30"), answer));
		schedule = ((ServiceDetails) answer.success()[0]).getProgramSchedule();
	}

	/**
	 * Gives the name of the first event delivered to the answer, for checks that expect a single
	 * result.
	 */
	private static String name(SiXlet.Answer answer) throws InterruptedException {
		return ((ProgramEvent) answer.success()[0]).getName();
	}

	@Test
	void retrievesEventsAndTellsListeners() throws Exception {
		Vector changes = new Vector();
		ProgramScheduleListener listener = new ProgramScheduleListener() {
			public void notifyChange(ProgramScheduleEvent e) {
				// Records each change as its change type followed by the event name.
				changes.add(e.getChangeType() + " " + ((ProgramEvent) e.getSIElement()).getName());
			}
		};
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> {
			// Added in the same call and before the retrieval, so the change raised for the
			// current event is recorded.
			schedule.addListener(listener);
			return schedule.retrieveCurrentProgramEvent(answer);
		});
		ProgramEvent current = (ProgramEvent) answer.success()[0];
		assertEquals("Jornal", current.getName());
		// (NOW - 600) * 1000 means the current event began ten minutes before NOW, given in
		// milliseconds.
		assertEquals((NOW - 600) * 1000, current.getStartTime().getTime());
		// Expects exactly one recorded change, the ADD of Jornal.
		assertEquals("[" + SIChangeType.ADD + " Jornal]", SiXlet.told(changes, 1));
		// Removing it keeps later retrievals on the shared schedule out of this vector and away
		// from other tests.
		schedule.removeListener(listener);

		// The event after Jornal is Novela.
		call(() -> schedule.retrieveNextProgramEvent(current, answer));
		assertEquals("Novela", name(answer));
		call(() -> schedule.retrieveFutureProgramEvent(new Date((NOW + 4000) * 1000), answer));
		assertEquals("Filme", name(answer));
		// The range NOW + 1200 to NOW + 7000 holds two events, and the expected order lists Filme
		// before Novela.
		call(() -> schedule.retrieveFutureProgramEvents(new Date((NOW + 1200) * 1000), new Date((NOW + 7000) * 1000), answer));
		SIRetrievable[] range = answer.success();
		assertEquals(2, range.length);
		assertEquals("Filme", ((ProgramEvent) range[0]).getName());
		assertEquals("Novela", ((ProgramEvent) range[1]).getName());
		// An event locator that resolves to Filme, the same event found by time above.
		call(() -> schedule.retrieveProgramEvent(locator("dtv://10.20.30.1a"), answer));
		assertEquals("Filme", name(answer));
	}

	@Test
	void givesTheEventsDescriptionComponentsAndRating() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> schedule.retrieveCurrentProgramEvent(answer));
		ProgramEvent event = (ProgramEvent) answer.success()[0];
		// The description and the components are separate asynchronous requests on the event,
		// answered into the same Answer.
		call(() -> event.retrieveDescription(answer));
		assertEquals("Noticias", ((ProgramEventDescription) answer.success()[0]).getProgramEventDescription());
		call(() -> event.retrieveComponents(answer));
		// Index 1: the second component is the audio one.
		assertEquals("audio", ((ServiceComponent) answer.success()[1]).getName());

		ContentRatingAdvisory rating = event.getRating();
		String dimension = rating.getDimensionNames()[0];
		// Level 3 in the first rating dimension; its text and display form are checked next.
		assertEquals(3, rating.getRatingLevel(dimension));
		assertEquals("Nao recomendado para menores de 12 anos.", rating.getRatingLevelText(dimension));
		assertEquals("12", rating.getDisplayText());
	}

	@Test
	void findsAnEventInARangeEndingWithIt() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		// A range that starts at NOW + 1500, where Novela is found by time, still returns Novela
		// first.
		call(() -> schedule.retrieveFutureProgramEvents(new Date((NOW + 1500) * 1000), new Date((NOW + 3000) * 1000), answer));
		assertEquals("Novela", name(answer));
	}

	@Test
	void answersAnEventWithoutComponents() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		call(() -> schedule.retrieveFutureProgramEvent(new Date((NOW + 1500) * 1000), answer));
		ProgramEvent novela = (ProgramEvent) answer.success()[0];
		call(() -> novela.retrieveComponents(answer));
		// Novela has no components, so the request is expected to fail with DATA_UNAVAILABLE
		// rather than succeed.
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
	}

	@Test
	void answersMissesAndRefusesPastTimes() throws Exception {
		SiXlet.Answer answer = new SiXlet.Answer();
		// No event exists at NOW + 9000, and the locator ending .9 also misses. Both are reported
		// as DATA_UNAVAILABLE failures, not exceptions.
		call(() -> schedule.retrieveFutureProgramEvent(new Date((NOW + 9000) * 1000), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
		call(() -> schedule.retrieveProgramEvent(locator("dtv://10.20.30.9"), answer));
		answer.failure(SIRequestFailureType.DATA_UNAVAILABLE);
		// A time 60 s in the past is refused at call time with SIException, which reaches the test
		// through call.
		assertThrows(SIException.class, () -> call(() -> schedule.retrieveFutureProgramEvent(new Date((NOW - 60) * 1000), answer)));
		// A range whose begin (NOW + 7000) lies after its end (NOW + 60) is refused the same way.
		assertThrows(SIException.class, () -> call(() -> schedule.retrieveFutureProgramEvents(new Date((NOW + 7000) * 1000), new Date((NOW + 60) * 1000), answer)));
	}
}
