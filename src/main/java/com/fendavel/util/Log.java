/*
 * Gives static logging calls that forward to one shared Logger. Each call does nothing, or returns
 * false, 0 or "", while no logger is set. The static initializer records the start time. It
 * creates a BasicLogger only when the emulator is running or the configured log level is above 0.
 * Reading that level creates GeneralSettings, which loads the configuration file. setCurrentLogger
 * can replace or remove the logger later. The set and remove methods that take no static modifier
 * need a Log instance.
 */
package com.fendavel.util;

import com.pelbetia.dtv.lwuit.EmulatorFrame;

public class Log
{

   
   private static long startTime;
   static Logger currentLogger = null;

   static 
   {
      // Elapsed times from getApplicationTime are measured in milliseconds from this class's
      // initialization.
      startTime = System.currentTimeMillis();
     
      // With the default level of 0 and no running emulator, no logger exists. Every warning the
      // SI tasks log is then silently dropped.
      if(EmulatorFrame.running || GeneralSettings.getInstance().getCurrentLogLevel() > 0){
         currentLogger = new BasicLogger();
      }
   }

   public static long getApplicationTime()
   {
      return System.currentTimeMillis() - startTime;
   }

   public static void staticPrint(String s)
   {
      // Writes to standard output whether or not a logger exists. A call 1500 ms after start
      // prints "    [JAVA][1500] " followed by the text.
      System.out.println("    [JAVA][" + getApplicationTime()
          + "] " + s);
      System.out.flush();
   }

   public static void write(String message)
   {
      if(currentLogger != null) {
         currentLogger.info(message);
      }
   }
  
   
   public static void debug(String message)
   {
      if(currentLogger != null) {
         currentLogger.debug(message);
      }
   }
   public static void info(String message)
   {
      if(currentLogger != null) {
         currentLogger.info(message);
      }
   }
  
   public static void info(Object caller,String message)
   {
      if(currentLogger != null) {
         currentLogger.infoWithSource(caller, message);
      }
   }
  
   public static void warning(String message)
   {
      if(currentLogger != null) {
         currentLogger.warn(message);
      }
   }
	  
   public static void error(Exception e)
   {
      if(currentLogger != null) {
         currentLogger.errorThrowable(e);
      }
   }
   
   public static void error(Throwable e)
   {
      if(currentLogger != null) {
         currentLogger.errorThrowable(e);
      }
   }

  
   public static void error(String message){
      if(currentLogger != null) {
         currentLogger.error(message);
      }
   }
   
  
   public static void error(Exception e, String message){
      if(currentLogger != null) {
         currentLogger.errorWithMessage(e, message);
      }
   }
   
  
   public static void error(Object caller,String message)
   {
      if(currentLogger != null) {
         currentLogger.errorWithSource(caller, message);
      }
   }
	   
   

   public static boolean isExtraInfo() {
      // Returns the logger's isEnabled value, or false when no logger is set.
      return ((currentLogger!=null) ? currentLogger.isEnabled() : false);
   }

   /**
    * This method switches the logger's ANSI colors.
    */
   public void setExtraInfo(boolean extraInfo) {
      if(currentLogger != null) {
         currentLogger.setAnsiColors(extraInfo);
      }
   }

	public static Logger getCurrentLogger() {
		return currentLogger;
	}
	
	/**
	 * Passing null turns every logging call into a no-op.
	 */
	public static void setCurrentLogger(Logger logger) {
		currentLogger = logger;
	}

   /**
    * This method switches the logger's file output.
    */
   public void setDebug(boolean truefalse)
   {
      if(currentLogger != null)
      {
         currentLogger.setFileOutput(truefalse);
      }
   }

   
   /**
    * This method switches the logger's console output.
    */
   public void setError(boolean truefalse)
   {
      if(currentLogger != null)
      {
         currentLogger.setConsoleOutput(truefalse);
      }
   }

 
   /**
    * This method switches the logger's timestamps.
    */
   public void setInfo(boolean truefalse)
   {
      if(currentLogger != null)
      {
         currentLogger.setTimestamped(truefalse);
      }
   }

 
   /**
    * Returns "" when no logger is set.
    */
   public static String getStack() {
		return ((currentLogger != null) ? currentLogger.getStackTraceString() : "");
   }

   public static void printStack() {
		if(currentLogger != null){
			currentLogger.printCallerStack();
		}
	}
	   
   public static void addListener(LogListener listener) {
	   if(currentLogger != null){
		   currentLogger.addListener(listener);
	   }
   }
   
   public void removeListener(LogListener listener) {
	   if(currentLogger != null){
		   currentLogger.removeListener(listener);
	   }
   }
   
 
   public static void trace(String message){
      if(currentLogger != null){
         currentLogger.trace(message);
      }
   }
   
  
   public static void trace(Throwable e){
      if(currentLogger != null){
         currentLogger.traceThrowable(e);
      }
   }
   
   public static void traceRed(String message){
      if(currentLogger != null){
         currentLogger.logRed(message);
      }
   }
   
   public static void traceBlue(String message){
      if(currentLogger != null){
         currentLogger.logBlue(message);
      }
   }
   
   public static void traceGreen(String message){
      if(currentLogger != null){
         currentLogger.logGreen(message);
      }
   }
   
   public static void traceYellow(String message){
      if(currentLogger != null){
         currentLogger.logYellow(message);
      }
   }
   
	public static void in(){
		if(currentLogger != null){
			currentLogger.startTimer();
		}
	}

	public static void in(String name){
		if(currentLogger != null){
			currentLogger.startTimer(name);
		}
	}

	public static void out(){
		if(currentLogger != null){
			currentLogger.stopTimer();
		}
	}

	public static void out(String name){
		if(currentLogger != null){
			currentLogger.stopTimer(name);
		}
	}
	
	public static void printStack(Throwable t){
		if(currentLogger != null){
			currentLogger.dumpStackTrace(t);
		}
	}

	public static int getLevel(){
		// Returns 0 when no logger is set, the same as the default configured level.
		return (currentLogger != null)?currentLogger.getLogLevel():0;
	}
	
	public static String getCaller() {
		try{
			throw new Exception();
		}catch (Exception e) {
			// Frame 0 is getCaller, frame 1 is the method that called it, and frame 2 is that
			// method's caller. If A.foo calls B.bar and B.bar calls getCaller, the result is
			// "A.foo()".
			StackTraceElement element = e.getStackTrace()[2]; 
			return element.getClassName()+"."+element.getMethodName()+"()";
		}
	}
	
}
