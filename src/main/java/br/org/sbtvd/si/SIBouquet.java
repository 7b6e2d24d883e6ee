/*
 * Bouquet with its id, name and the locators of its services, whose transport streams are fetched
 * asynchronously through a listener.
 */
package br.org.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;

/**
 * A bouquet described by the BAT.
 */
public interface SIBouquet extends SIInformation {

	int getBouquetID();

	String getName();

	SBTVDLocator[] getSIServiceLocators();

	SIRequest retrieveSIBouquetTransportStreams(short retrieveMode, Object appData,
			SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException;
}
