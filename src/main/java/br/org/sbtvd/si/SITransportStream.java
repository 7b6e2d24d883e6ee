package br.org.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;

/**
 * A transport stream listed by a NIT or a BAT.
 */
public interface SITransportStream extends SIInformation {

	SBTVDLocator getARIBLocator();

	int getOriginalNetworkID();

	int getTransportStreamID();

	SIRequest retrieveSIServices(short retrieveMode, Object appData, SIRetrievalListener listener,
			short[] tags) throws SIIllegalArgumentException;
}
