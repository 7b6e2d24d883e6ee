/*
 * A JMF TimeBase that reports the wall-clock time elapsed since it was constructed.
 */
package com.pelbetia.astro.media;

import javax.media.Time;
import javax.media.TimeBase;

public class WallClockTimeBase implements TimeBase {
	private long startMillis;

	public WallClockTimeBase() {
		startMillis = System.currentTimeMillis();
	}

	public long getNanoseconds() {
		// Millisecond resolution scaled to nanoseconds; for example, 1500 ms elapsed gives
		// 1,500,000,000.
		return (System.currentTimeMillis() - startMillis) * 1000000L;
	}

	public Time getTime() {
		return new Time(getNanoseconds());
	}
}
