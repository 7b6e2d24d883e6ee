/*
 * Checks that LocatorFactory parses locator strings into SBTVDLocator objects, that their ids read
 * back as hexadecimal numbers, that a locator's own external form parses to an equal locator with
 * the same hash, and that malformed strings are refused.
 */
package javax.tv.locator;

import static org.junit.jupiter.api.Assertions.*;

import br.org.sbtvd.net.SBTVDLocator;
import com.sun.dtv.locator.EntityLocator;
import org.junit.jupiter.api.Test;

class LocatorFactoryTest {

	private static SBTVDLocator create(String s) throws MalformedLocatorException {
		return (SBTVDLocator) LocatorFactory.getInstance().createLocator(s);
	}

	@Test
	void createsLocatorsOfEachFormAndReadsTheirIdsBack() throws Exception {
		SBTVDLocator service = create("dtv://1a.2b.3c");
		// Ids are hexadecimal: 1a reads as 0x1a, which is 26.
		assertEquals(0x1a, service.getOriginalNetworkId());
		assertEquals(0x2b, service.getTransportStreamId());
		assertEquals(0x3c, service.getServiceId());
		assertEquals(0, service.getComponentTags().length);
		assertEquals("dtv://1a.2b.3c", service.toExternalForm());

		SBTVDLocator components = create("dtv://1.2.3;5.6/10&11");
		assertEquals(3, components.getServiceId());
		// Component tags after the slash are hexadecimal too and separated by &: 10 and 11 give
		// 0x10 and 0x11.
		assertArrayEquals(new int[] { 0x10, 0x11 }, components.getComponentTags());
		assertEquals(new SBTVDLocator("dtv", 1, 2, 3, 5), create("dtv://1.2.3;5"));

		assertEquals(new SBTVDLocator("dtv", 1, 2, 3, -1, 4, -1), create("dtv://1.2.3.4"));
		assertEquals(new SBTVDLocator("dtv", 7), create("dtv://7"));
		assertEquals(new SBTVDLocator("dtv", 7, 8), create("dtv://7.8"));

		// A -1 in a position reads back as -1, and a service: locator leaves the network id at -1.
		EntityLocator any = (EntityLocator) create("dtv://-1.-1.5");
		assertEquals(-1, any.getOriginalNetworkId());
		assertEquals(-1, any.getTransportStreamId());
		assertEquals(5, any.getServiceId());

		EntityLocator byService = (EntityLocator) create("service:/1f");
		assertEquals(0x1f, byService.getServiceId());
		assertEquals(-1, byService.getOriginalNetworkId());
	}

	@Test
	void ownExternalFormsParseBackToEqualLocators() throws Exception {
		SBTVDLocator built = new SBTVDLocator("dtv", 16, 32, 48, -1, 2, 0x30);
		SBTVDLocator parsed = create(built.toExternalForm());
		assertEquals(built, parsed);
		assertEquals(built.hashCode(), parsed.hashCode());
		assertNotEquals(built, new SBTVDLocator("dtv", 16, 32, 48, -1, 3, 0x30));

		Locator[] transformed = LocatorFactory.getInstance().transformLocator(parsed);
		// A locator of this form transforms to exactly one locator, equal to its input.
		assertEquals(1, transformed.length);
		assertEquals(parsed, transformed[0]);
	}

	@Test
	void badStringsAreMalformed() {
		String[] bad = { "dtv://", "dtv://1.2.", "dtv:1.2.3", "dtv://x.2.3", "dtv://1..3", "",
				"dtv://1.2;3", "dtv://1.2.3/", "service:/" };
		for (int i = 0; i < bad.length; i++) {
			final String s = bad[i];
			// The string is the failure message, so a case that parses names itself.
			assertThrows(MalformedLocatorException.class, () -> create(s), s);
		}
	}
}
