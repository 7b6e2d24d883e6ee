package br.org.sbtvd.si;

/**
 * A transport stream listed by a NIT.
 */
public interface SITransportStreamNIT extends SITransportStream {

	int getNetworkID();
}
