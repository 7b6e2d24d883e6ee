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

	/* (non-Javadoc)
	 * @see br.org.sbtvd.si.SITime#getTime()
	 */
	public Date getTime() {
		// Returns a new Date on each call, so callers cannot change the stored time.
		return new Date(time);
	}

}
