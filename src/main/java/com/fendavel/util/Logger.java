/*
 * Logging channel grouping level methods, coloured output, output switches, stack-trace helpers,
 * log listeners and timers. getLogLevel and isEnabled let callers check before building costly
 * text.
 */
package com.fendavel.util;

/**
 * A log channel used by Log. The levels reported to listeners are those of BasicLogger.
 */
public interface Logger
{
	public void info(String text);

	public void infoWithSource(Object source, String text);

	public void debug(String text);

	public void warn(String text);

	public void error(String text);

	public void errorWithSource(Object source, String text);

	public void errorWithMessage(Throwable theThrowable, String text);

	public void errorThrowable(Throwable theThrowable);

	public void trace(String text);

	public void traceThrowable(Throwable theThrowable);

	public void logRed(String message);

	public void logBlue(String message);

	public void logGreen(String message);

	public void logYellow(String message);

	public boolean isEnabled();

	/**
	 * These four switches set how and where later messages are written.
	 */
	public void setAnsiColors(boolean enabled);

	public void setFileOutput(boolean enabled);

	public void setConsoleOutput(boolean enabled);

	public void setTimestamped(boolean enabled);

	public String getStackTraceString();

	public void printCallerStack();

	public void dumpStackTrace(Throwable t);

	public void addListener(LogListener listener);

	public void removeListener(LogListener listener);

	/**
	 * The timers come as unnamed and named start/stop pairs, and a named stop matches the start of
	 * the same name.
	 */
	public void startTimer();

	public void startTimer(String timerName);

	public void stopTimer();

	public void stopTimer(String timerName);

	public int getLogLevel();
}
