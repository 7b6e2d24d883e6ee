package br.org.sbtvd.si;

import java.util.Date;

/**
 * The time carried by a TDT or TOT.
 */
public interface SITime extends SIInformation {

	Date getTime();
}
