package org.keplerproject.luajava;

/** 
 * Exception used to signal Lua Errors
 */
public class LuaException extends Exception 
  { 
    /** 
     * Constructor of LuaException 
     * @param s the Exception Message 
     */
    public LuaException(String s) 
    { 
      super(s); 
    } 
    
    /** 
     * Constructor of LuaException 
     * @param e the Exception 
     */
    public LuaException(Exception e) 
    { 
      // Only the message is copied; the given exception is not kept as the cause.
      super(e.getMessage()); 
    } 
  }
