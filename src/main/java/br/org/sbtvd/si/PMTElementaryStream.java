package br.org.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;

/**
 * An elementary stream listed by a PMT.
 */
public interface PMTElementaryStream extends SIInformation {

	SBTVDLocator getARIBLocator();

	int getComponentTag();

	short getElementaryPID();

	int getOriginalNetworkID();

	int getServiceID();

	byte getStreamType();

	int getTransportStreamID();
}
