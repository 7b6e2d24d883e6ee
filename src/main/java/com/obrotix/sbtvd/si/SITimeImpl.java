package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SITime;

import com.pelbetia.flavor.tables.Descriptor2;

import java.util.Date;

public class SITimeImpl extends SIInformationBase implements SITime {
	
	private long time;
	
	public SITimeImpl(SIDatabaseImpl database, long time) {
		super(database, new Descriptor2[0]);
		this.time = time;
	}

	/**
	 * Milliseconds since the epoch of a 40-bit SI time: a 16-bit Modified Julian Date, then hours,
	 * minutes and seconds in BCD.
	 */
	static long mjdUtcToMillis(long utc) {
		long mjd = (utc >> 24) & 0xFFFF;
		return (mjd - 40587) * 86400000L + bcdToSeconds((int) (utc & 0xFFFFFF)) * 1000L;
	}

	/**
	 * Seconds of a 24-bit BCD hhmmss value, such as an event duration.
	 */
	static int bcdToSeconds(int bcd) {
		int hours = ((bcd >> 20) & 0xF) * 10 + ((bcd >> 16) & 0xF);
		int minutes = ((bcd >> 12) & 0xF) * 10 + ((bcd >> 8) & 0xF);
		int seconds = ((bcd >> 4) & 0xF) * 10 + (bcd & 0xF);
		return hours * 3600 + minutes * 60 + seconds;
	}

	/* (non-Javadoc)
	 * @see br.org.sbtvd.si.SITime#getTime()
	 */
	public Date getTime() {
		// Returns a new Date on each call, so callers cannot change the stored time.
		return new Date(time);
	}

}
