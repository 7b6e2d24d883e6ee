package br.org.sbtvd.si;

/**
 * A broadcaster described by the BIT.
 */
public interface SIBroadcaster extends SIInformation {

	int getBroadcasterID();

	int getOriginalNetworkID();
}
