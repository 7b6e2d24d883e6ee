/*
 * Parses locator strings through AstroTvLocator.createFromLocator and checks which parts each form
 * yields, which malformed forms are refused, and that reset replaces the ids.
 */
package com.pelbetia.astro.tv.locator;

import static org.junit.jupiter.api.Assertions.*;

import javax.tv.locator.InvalidLocatorException;
import org.junit.jupiter.api.Test;

class AstroTvLocatorTest {

	private static AstroTvLocator parse(String s) throws InvalidLocatorException {
		return AstroTvLocator.createFromLocator(new StringLocator(s));
	}

	@Test
	void acceptsServiceEventNetworkAndContentForms() throws Exception {
		// Ids stay as the hex text written, such as "1a". With three dot-separated parts this is a
		// stream locator and not a TS locator.
		AstroTvLocator service = parse("arib://1a.2b.3c");
		assertEquals("1a", service.getNetworkId());
		assertEquals("3c", service.getServiceId());
		assertTrue(service.isStreamLocator());
		assertFalse(service.isTsLocator());

		// A fourth part is taken as the event id, and the locator then counts as a TS locator.
		AstroTvLocator event = parse("dtv://1.2.3.4");
		assertEquals("4", event.getEventId());
		assertTrue(event.isTsLocator());

		assertEquals("12", parse("dtv://12").getNetworkId());
		// A part after ';' is the component tag, and a dotted part after it is the event id.
		assertEquals("5", parse("dtv://1.2.3;5").getComponentTag());
		AstroTvLocator contentEvent = parse("dtv://1.2.3;5.6");
		assertEquals("5", contentEvent.getComponentTag());
		assertEquals("6", contentEvent.getEventId());

		assertEquals("/data/x", parse("file:///data/x").getAribPart());
		assertTrue(parse("http://host/x").isParsed());
	}

	@Test
	void refusesMalformedForms() {
		// Each string must throw InvalidLocatorException; the string is passed as the assertion
		// message so a failure names the form.
		String[] bad = { "dtv://1", "dtv://", "dtv://1.2.", "dtv:/1.2.3", "file:/data/x", "service:/0x1", "" };
		for (int i = 0; i < bad.length; i++) {
			final String s = bad[i];
			assertThrows(InvalidLocatorException.class, () -> parse(s), s);
		}
	}

	@Test
	void resetStoresTheGivenIds() throws Exception {
		AstroTvLocator locator = parse("dtv://1.2.3");
		// reset stores the ids as hex text without a prefix, so 0x10 reads back as "10" and 0x30
		// as "30".
		locator.reset(0x10, 0x20, 0x30);
		assertEquals("10", locator.getNetworkId());
		assertEquals("30", locator.getServiceId());
	}
}
