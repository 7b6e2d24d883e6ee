/*
 * Program of the tuned stream, located by its network, stream and service ids, whose PMT
 * components are fetched asynchronously through a listener.
 */
package br.org.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;

/**
 * A program of the PAT with its PMT.
 */
public interface PMTService extends SIInformation {

	SBTVDLocator getARIBLocator();

	int getOriginalNetworkID();

	int getPcrPid();

	int getServiceID();

	int getTransportStreamID();

	SIRequest retrievePMTElementaryStreams(short retrieveMode, Object appData,
			SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException;
}
