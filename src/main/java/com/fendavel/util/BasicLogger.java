package com.fendavel.util;

import java.util.Calendar;

/**
 * Prints each message with a "<java> " prefix and forwards it to listeners with a level: warn and
 * error 2, info 4, debug 5, trace 6.
 */
public class BasicLogger implements Logger
{
    private long lastTimestamp;
    
    private long lastLoggedTime=0;
    
    private boolean debugEnabled;
    private boolean infoEnabled;
    private boolean warnEnabled;
    
    private boolean detailedOutput=true;
    
    /**
     * Static, so all BasicLogger instances share one listener list.
     */
    private static java.util.Vector listeners=new java.util.Vector();
    
    private int logLevel;
    
    /**
     * setFileOutput(true) turns on warn, info and debug.
     */
    public BasicLogger()
    {
        lastTimestamp=System.currentTimeMillis();
        setFileOutput(true);
        System.err.println("Using BasicLogger");
        // The level is read once. Later changes in GeneralSettings are not picked up.
        logLevel=GeneralSettings.getInstance().getCurrentLogLevel();
    }
    
    
    /**
     * Returns the flag set by setAnsiColors(), which controls the timing suffix and caller
     * location; no colors are involved.
     */
    public boolean isEnabled()
    {
        return detailedOutput;
    }
    
    
    
    public void setAnsiColors(boolean enabled)
    {
        detailedOutput=enabled;
    }
    

    
    
    /**
     * true enables all three flags, but false clears only debug.
     */
    public void setFileOutput(boolean enabled)
    {
        if (enabled)
        {
            warnEnabled=true;
            debugEnabled=true;
            infoEnabled=true;
        }
        else
        {
            debugEnabled=false;
        }
    }
    
    
    
    /**
     * true enables warn and info. false clears debug and info and leaves warn on.
     */
    public void setTimestamped(boolean enabled)
    {
        if (enabled)
        {
            warnEnabled=true;
            infoEnabled=true;
        }
        else
        {
            debugEnabled=false;
            infoEnabled=false;
        }
    }
    
    
    
    /**
     * false silences everything, including error and trace. true re-enables only warn.
     */
    public void setConsoleOutput(boolean enabled)
    {
        if (enabled)
        {
            warnEnabled=true;
        }
        else
        {
            warnEnabled=false;
            debugEnabled=false;
            infoEnabled=false;
        }
    }
    
    
    
    
    
    /**
     * Writes a WARN Message to Log channel
     * @param text The WARN message.
     */
    
    public void warn(String text)
    {
        if (warnEnabled)
        {
            // warn, info and debug print to stdout. error and trace print to stderr.
            printAndDispatch("<w>"+text+timingSuffix(),2);
        }
    }
    
    
    
    
    /**
     * Writes an INFO Message to Log channel
     * @param text The INFO message.
     */
    
    public void info(String text)
    {
        if (infoEnabled)
        {
            printAndDispatch("<i>"+text+timingSuffix(),4);
        }
    }
    
    
    
    
    /**
     * Writes an INFO Message to Log channel
     * @param text The INFO message.
     */
    
    public void infoWithSource(Object source,String text)
    {
        if (infoEnabled)
        {
            printAndDispatch("<i>"+text+" obj:"+source+" "+timingSuffix(),4);
        }
    }
    
    
    
    
    /**
     * Writes a DEBUG Message to Log channel
     * @param text The DEBUG message.
     */
    
    public void debug(String text)
    {
        if (debugEnabled)
        {
            printAndDispatch("<d>"+text+timingSuffix(),5);
        }
    }
    
    
    
    
    /**
     * Writes an ERROR (but not Exit) message to Log channel
     * @param text The message text.
     */
    
    public void error(String text)
    {
        if (warnEnabled)
        {
            printErrAndDispatch("<e>"+text+timingSuffix(),2);
        }
    }
    
    
    
    
    /**
     * Writes a TRACE message to Log channel
     * @param text The message text.
     */
    
    public void trace(String text)
    {
        // trace is controlled by the warn flag, not the debug flag.
        if (warnEnabled)
        {
            printErrAndDispatch("<t>"+text+timingSuffix(),6);
        }
    }
    
    
    
    
    /**
     * Writes an ERROR (but not Exit) message to Log channel
     * @param theThrowable The Throwable object itself.
     * @param text The message text.
     */
    
    public void errorWithMessage(Throwable theThrowable, String text)
    {
        if (warnEnabled)
        {
            printErrAndDispatch("<err>"+text+timingSuffix(),2);
            theThrowable.printStackTrace();
        }
    }
    
    
    
    /**
     * Writes an ERROR (but not Exit) message to Log channel
     * @param source The source object instance.
     * @param text The message text.
     */
    
    public void errorWithSource(Object source, String text)
    {
        if (warnEnabled)
        {
            StringBuffer sb = new StringBuffer(text);
            if (source==null)
            {
                sb.append(" obj=null");
            }
            else
            {
                sb.append(" obj=").append(source.getClass().getName()).append(" (").append(source.toString()).append(")");
            }
            // The caller location is added here only when detailed output is off, because
            // timingSuffix() already includes it when on.
            printErrAndDispatch("error:"+sb+timingSuffix()+((detailedOutput) ? "" : getCallerLocation()),2);
        }
    }
    
    
    
    /**
     * Logs a Throwable object
     * @param theThrowable The Throwable object
     */
    
    public void errorThrowable(Throwable theThrowable)
    {
        if (warnEnabled)
        {
            printErrAndDispatch("<err>"+timingSuffix(),2);
            theThrowable.printStackTrace();
        }
    }
    
    
    
    
    // Formats a timing suffix to be attached to all messages
    private String timingSuffix()
    {
        StringBuffer retVal = new StringBuffer();
        
        if (detailedOutput)
        {
            // d is the gap in ms since the previous message from this logger.
            long lastT = lastTimestamp;
            
            Calendar c = Calendar.getInstance();
            
            lastTimestamp=c.getTimeInMillis();
            
            retVal.append(" |d="+(lastTimestamp-lastT));
            
            // If more than 10 seconds have passed log Java timestamp
            if (lastTimestamp-lastLoggedTime>10000)
            {
                retVal.append(" (").append(c.get(Calendar.HOUR_OF_DAY)).append(":").
                       append(c.get(Calendar.MINUTE)).append(":").append(c.get(Calendar.SECOND)).
                       append(".").append(c.get(Calendar.MILLISECOND)).append(")");
            }
            lastLoggedTime=lastTimestamp;
            
            retVal.append("->").append(getCallerLocation());
        }
        
        return retVal.toString();
    }
    
    
    
    
    /** Retrieves the Caller's location information (Class, method, line number of invocation...)
     * from WITHIN a Logger method (i.e., info(), debug() or error()).
     * @return The location information in text format.
     */
    public static String getCallerLocation()
    {
        // Takes the caller from a fresh stack trace. The depth is fixed, so a call from a
        // different nesting level returns a different frame.
        String infoResult = "";
        try
        {
            // Throws a Exception object (intentionally)
            throw new Exception();
            
        }
        catch (Exception e)
        {
            // Prints the stack trace to a String object from output stream
            java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream(1064);
            java.io.PrintWriter writer = new java.io.PrintWriter(buffer);
            e.printStackTrace(writer);
            writer.close();
            String stackParts = buffer.toString();
            
            // Tokenize the StackTrace in search for the caller's information
            try
            {
                java.util.StringTokenizer st = new java.util.StringTokenizer(stackParts,"\n");
                
                // Skips the first lines (exception header and Logger frames)
                int skipped=0;
                // Drops the header and four frames. With fewer lines, nextToken() throws and the
                // full trace is kept.
                while (st.hasMoreElements() && skipped<5)
                {
                    skipped++;
                    st.nextToken();
                }
                
                // The next token holds the real caller's location
                stackParts = st.nextToken();
                
            }
            catch(Exception ee)
            {
                // No treament, simply return the full stacktrace information
            }
            
            // Strips the output of unecessary information
            int atIndex = stackParts.indexOf("at");
            infoResult = stackParts.substring(atIndex+3).replace('\r',' ');
        }
        
        // Returns convenient part of the stacktrace(inly the caller's method)
        return infoResult;
    }
    
    
    /**
     * Extracts a StackTrace information from
     * where this method was called until JVM's
     * thread invocation.
     */
    public String getStackTraceString()
    {
        String infoResult = "";
        try
        {
            // Throws a Exception object (intentionally)
            throw new Exception();
            
        }
        catch (Exception e)
        {
            // Prints the stack trace to a String object from output stream
            java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream(1064);
            java.io.PrintWriter writer = new java.io.PrintWriter(buffer);
            e.printStackTrace(writer);
            writer.close();
            
            // Returns the full stacktrace information
            return buffer.toString();
        }
        
    }
    
    
    
    public void addListener(LogListener listener)
    {
        if (listeners == null)
        {
            listeners=new java.util.Vector();
            listeners.add(listener);
        }
        else
        {
            // Duplicates by equals() are ignored.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }
    
    
    
    public void removeListener(LogListener listener)
    {
        listeners.remove(listener);
    }
    
    
    
    private void dispatchToListeners(String text, int level)
    {
        // size() is reread on every pass, so a listener added during dispatch is also called.
        for (int i=0; i<listeners.size(); i++)
        {
            ((LogListener)listeners.elementAt(i)).onLevelChanged(text,level);
        }
    }
    
    
    
    private void printAndDispatch(String text, int level)
    {
        System.out.println("<java> "+text);
        
        dispatchToListeners(text,level);
    }
    
    
    
    private void printErrAndDispatch(String text, int level)
    {
        System.err.println("<java> "+text);
        
        dispatchToListeners(text,level);
    }
    
    
    
    /**
     * Timer methods do nothing.
     */
    public void startTimer(){}
    
    
    
    public void stopTimer(){}
    
    
    
    public void startTimer(String timerName){}
    
    
    
    public void stopTimer(String timerName){}
    
    
    
    public void logBlue(String message)
    {
        // ANSI SGR codes: 34 blue, 32 green, 31 red, 33 yellow. Each resets to white on black, and
        // the output is gated like trace().
        trace("\u001b[34m"+message+"\u001b[0;37;40m");
    }
    
    
    
    public void logGreen(String message)
    {
        trace("\u001b[32m"+message+"\u001b[0;37;40m");
    }
    
    
    
    public void logRed(String message)
    {
        trace("\u001b[31m"+message+"\u001b[0;37;40m");
    }
    
    
    
    public void logYellow(String message)
    {
        trace("\u001b[33m"+message+"\u001b[0;37;40m");
    }
    
    
    
    /**
     * The message goes to stdout and at most 100 frames go to stderr.
     */
    public void dumpStackTrace(Throwable t)
    {
        System.out.println(t.getMessage());
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0, n = Math.min(trace.length, 100); i < n; i++)
        {
            System.err.println(trace[i].toString());
        }
    }
    
    
    
    /**
     * Prints the stacktrace of the current caller method.
     * Similar to System.out.println(new Exception());
     */
    public void printCallerStack()
    {
        // Frames matching the listed class names are skipped. The first remaining frame is printed
        // as a header with its arguments and line cut off at "(".
        boolean first=false;
        try
        {
            // Throws a Exception object (intentionally)
            throw new Exception();
            
        }
        catch (Exception e)
        {
            StackTraceElement[] trace = e.getStackTrace();
            for (int i = 0, n = Math.min(trace.length, 100); i < n; i++)
            {
                String logLine = trace[i].toString();
                // Removes Log API methods from the stack list
                if(logLine.indexOf("com.pelbetia.astro.util.Log") >= 0
                        || logLine.indexOf("com.pelbetia.astro.util.LogListener") >= 0
                        || logLine.indexOf("com.pelbetia.astro.util.CleanLogger") >= 0)
                    continue;
                if (!first)
                {
                    first=true;
                    System.err.println("Stacktrace of calls to ["+logLine.substring(0,logLine.indexOf("("))+"()]");
                }
                else
                {
                    System.err.println("    "+logLine);
                }
            }
        }
    }
    
    
    
    
    /**
     * Logs a Throwable object
     * @param theThrowable The Throwable object
     */
    
    public void traceThrowable(Throwable theThrowable)
    {
        // Prints the stack trace only, with no prefix, and nothing is sent to listeners.
        if (warnEnabled)
        {
            theThrowable.printStackTrace();
        }
    }
    
    
    public int getLogLevel()
        {
           
          return(logLevel);  
        }
    
}
