/*
 * Holds one lifecycle request for an xlet's running context and carries it out in execute. Each
 * state-changing type checks the state read from the context, calls the matching Xlet method, then
 * records the new state through changeXletState; the returned result tells whether the request
 * succeeded. Any failure caught in the outer try, except ThreadDeath, is logged, makes XletHandler
 * run notifyDestroyed, and leaves execute returning null.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.ApplicationManagerFactory;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.lang.reflect.UndeclaredThrowableException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletStateChangeException;

class Task
{
   int type;
   InternalRunningContext context;
   /**
    * Passed to destroyXlet; only DESTROY defaults it to true.
    */
   boolean unconditional;

   public static final int LOAD    = 0;
   public static final int INIT    = 1;
   public static final int DESTROY = 2;
   public static final int START   = 3;
   public static final int PAUSE   = 4;
   public static final int KILL    = 5;
   public static final int PROCESS_DESTROYED = 7;

   Task(InternalRunningContext cont, int t, boolean uncond){
      context = cont;
      type = t;
      unconditional = uncond;
   }

   Task(InternalRunningContext cont, int t){
      // Type 2 is DESTROY, so Task(c, DESTROY) is unconditional and Task(c, KILL) is not.
      this(cont, t, (t == 2) ? true : false);
   }

   public TaskResult execute(){
      TaskResult toReturn = null;
      Xlet xlet = context.xlet;
      // State numbers, as the comments below use them: 1 loaded, 2 paused, 3 active.
      int xletState = context.xletState;
      try{
         switch (type) {
	 		case LOAD:
				Log.info("Requesting loadXlet...");
				if (xlet != null)
					throw new IllegalStateException("Xlet CANNOT be loaded twice!!!");
				context.createXlet();
				toReturn = new TaskResult();
				break;
	 		case INIT:
				Log.info("Requesting initXlet...");
				// 1: loaded
				if (xletState != 1)
					throw new IllegalStateException("Xlet MUST be on LOADED state to be initialized!!!");
				xlet.initXlet(context.xletContext);
				toReturn = new TaskResult();
				// 2: paused
				context.changeXletState(2);
	 		   break;
	 		case DESTROY:
	 		case KILL:
				Log.info("Requesting destroyXlet... unconditional = " + unconditional);
	        // Destroy reports failure only for a conditional DESTROY refused with
	        // XletStateChangeException. KILL counts as done even when refused, and any other
	        // Throwable also counts as done.
	        try{
				xlet.destroyXlet(unconditional);
				toReturn = new TaskResult();
			} catch (XletStateChangeException e) {
				// We expect the Xlet to destroy itself
				// even if it has thrown the exception
				if (unconditional || type == KILL)
					toReturn = new TaskResult();
				else
					toReturn = new TaskResult(e);
			} catch (ThreadDeath td)  {
				//ThreadDeath must be rethrown
				throw td;
			} catch (Throwable t) {
				toReturn = new TaskResult();
			}
	 		   break;
	 		case START:
				Log.info("Requesting startXlet...");
				if (xletState != 2)
					throw new IllegalStateException("Xlet MUST be on PAUSED state to be started!!!");
				xlet.startXlet();
				toReturn = new TaskResult();
				// 3: active
				context.changeXletState(3);
	 		   break;
	 		case PAUSE:
				Log.info("Requesting pauseXlet...");
				if (xletState != 3)
					throw new IllegalStateException("Xlet MUST be on ACTIVE state to be paused!!!");
				xlet.pauseXlet();
				toReturn = new TaskResult();
				context.changeXletState(2);
	 		   break;
	 		case PROCESS_DESTROYED:
				Log.info("Process destroyed by user...");
				// Ignores this task's xlet and asks the application manager to stop the
				// application of the current Java running context.
				ApplicationManagerFactory
				.createApplicationManager()
				.stopApplication(
						ServiceSelectionHelper
						.getJavaContextProxy()
						.getJavaAppRunningContextPtr()
						.getApplication());
				toReturn = new TaskResult();
	 		   break;
	 		default:
	       	// Unknown types leave the result null.
	       	Log.warning("Invalid request type (" + type + ")");
	    }
      } catch (ThreadDeath td)  {
		//ThreadDeath must be rethrown
		throw td;
	} catch (Throwable t) {
		// Unwraps the exception so the real cause is logged.
		if (t instanceof UndeclaredThrowableException) {
			t = ((UndeclaredThrowableException)t).getCause();
		}
		// The result stays null on this path.
		if (context != null){
	      Log.error("An error ocurred on the request: " +
						" appId = " + context.xletId +
						" type = " + getTypeName());
	      Log.printStack(t);
			Log.info("Destroying application context id == [" +
						context.xletId +
						"]"
				);
			XletHandler.createInstance().notifyDestroyed();
		} else {
			Log.error("InternalRunningContext is NULL!!!");
		}
	}

      return toReturn;
  }

   public void resetInternalRunningContext(){
      context = null;
   }

   /**
    * Name for log lines; unknown types give INVALID TASK.
    */
   public String getTypeName(){
      String toReturn = "INVALID TASK";
      switch (type){
         case LOAD:
            toReturn = "LOAD";
            break;
         case INIT:
            toReturn = "INIT";
				break;
 		   case DESTROY:
				toReturn = "DESTROY";
				break;
		   case START:
				toReturn = "START";
				break;
		   case PAUSE:
				toReturn = "PAUSE";
				break;
		   case KILL:
				toReturn = "KILL";
				break;
	       case PROCESS_DESTROYED:
			   toReturn = "PROCESS_DESTROYED";
			   break;
      }
      return toReturn;
   }
}
