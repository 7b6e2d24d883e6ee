/*
 * Implements Logger with do-nothing methods, so logging, timer, output-setting and listener calls
 * are all ignored. Its only output is one console line from the constructor. Its only state is the
 * log level read from GeneralSettings when the object is created.
 */
package com.fendavel.util;

public class DummyLogger implements Logger
{
	/**
	 * Copied once from the GeneralSettings singleton at creation, so later changes to the setting
	 * are not seen here.
	 */
	private int logLevel = GeneralSettings.getInstance().getCurrentLogLevel();
	
	public DummyLogger()
	{
		// Field initializers run before this body, so logLevel is already set; zero or below
		// prints the second message.
		if (logLevel > 0)
			System.out.println("Creating Dummy logger... Almost nothing will be output!");
		else
			System.out.println("Logger was not initialized.");
	}
	
	public void startTimer(){}

	public void stopTimer(){}

	public void startTimer(String header){}

	public void stopTimer(String header){}
	
	public void info(String str){}

	public void warn( String warnMessage ) {	}

	public void error( String errorMessage ){}
	
	public void errorWithSource( Object source, String errorMessage ) {	}
	
	public void infoWithSource( Object source, String infoMsg ){}
	
	public void errorWithMessage(Throwable throwable, String errorMessage){}
	
	public void errorThrowable( Throwable e ) {}
	
	public void debug(String debugMessage){}

	public boolean isEnabled(){
		return false;}
	
	public void dumpStackTrace( Throwable e ){}

	public void printCallerStack(){}

	public void trace( String message ) {	}

	public void traceThrowable(Throwable e) {}
	
	public void logRed( String message ) {	}
	
	public void logYellow( String message ){}
	
	public void logGreen(String message ){}
	
	public void logBlue(String message ){}

	public int getLogLevel(){
		return logLevel;
	}
	
	public void setFileOutput(boolean value){}

	public void setConsoleOutput(boolean value){}
	
	public void setAnsiColors(boolean value){}	
	
	public void setTimestamped(boolean value){}
	
	public void addListener(LogListener listener){}	
	
	public void removeListener(LogListener listener){}
	
	/**
	 * Always null here, so callers get no trace text from this logger.
	 */
	public String getStackTraceString(){
		return null;
	}
}
