/*
 * Tests the URL handlers that HostLauncher.installUrlHandlers registers. The dtv, arib and sbtvd
 * schemes parse as host URLs but refuse to connect, astrotv URLs open an AstroURLConnection, and a
 * proxy password request is answered from the property manager.
 */
package com.pelbetia.net;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.PropertyManagerFactory;
import com.pelbetia.io.AstroURLConnection;

import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UrlSchemesTest {

	/**
	 * Runs once before any test, because new URL with these schemes needs the handlers already
	 * registered.
	 */
	@BeforeAll
	static void installAsTheHostDoes() {
		HostLauncher.installUrlHandlers();
	}

	@Test
	void broadcastSchemesParseButDoNotConnect() throws Exception {
		String[] schemes = { "dtv", "arib", "sbtvd" };
		for (int i = 0; i < schemes.length; i++) {
			URL url = new URL(schemes[i] + "://1.2.3");
			assertEquals("1.2.3", url.getHost());
			// openConnection fails with IOException for each scheme, so these URLs only name
			// broadcast locations.
			assertThrows(IOException.class, () -> url.openConnection());
		}
		// An astrotv URL keeps the path that follows the host.
		assertEquals("/a/b", new URL("astrotv://1.2.3/a/b").getPath());
	}

	@Test
	void astrotvUrlsConnectThroughTheAstroFileSystem() throws Exception {
		assertTrue(new URL("astrotv:/carousel/a.txt").openConnection() instanceof AstroURLConnection);
	}

	@Test
	void proxyAuthenticationAnswersFromThePropertyManager() throws Exception {
		// The default Authenticator answers a proxy request with the values stored under these two
		// keys, so both are set before the request.
		PropertyManagerFactory.createPropertyManager().setProperty("http.proxyUser", "viewer");
		PropertyManagerFactory.createPropertyManager().setProperty("http.proxyPass", "secret");
		PasswordAuthentication auth = Authenticator.requestPasswordAuthentication("proxy.local", null, 3128,
				"http", "proxy", "basic", new URL("http://example.invalid/"), Authenticator.RequestorType.PROXY);
		assertEquals("viewer", auth.getUserName());
		assertEquals("secret", new String(auth.getPassword()));
	}
}
