package br.org.sbtvd.si;

/**
 * A transport stream listed by a BAT.
 */
public interface SITransportStreamBAT extends SITransportStream {

	int getBouquetID();
}
