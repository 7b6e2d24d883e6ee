package br.org.sbtvd.si;

/**
 * A network described by the NIT.
 */
public interface SINetwork extends SIInformation {

	int getNetworkID();

	String getName();
}
