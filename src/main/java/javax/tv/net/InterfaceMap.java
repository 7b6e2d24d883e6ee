/*
 * Maps a locator to a local network address, but every call ends in an InvalidLocatorException, so
 * no address is ever returned.
 */
package javax.tv.net;

import com.pelbetia.astro.tv.locator.AstroTvLocator;

import java.io.IOException;
import java.net.InetAddress;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

public class InterfaceMap {

    InterfaceMap() {
    }

    public static InetAddress getLocalAddress(Locator locator)
            throws InvalidLocatorException, IOException {
        // The result is discarded; any exception this conversion throws reaches the caller instead
        // of the one below.
        AstroTvLocator.createFromLocator(locator);
        throw new InvalidLocatorException(locator,
                "InterfaceMap is currently NOT supported!");
    }

}
