/*
 * Freezes and resumes a player's audio and video together. freeze searches the current service's
 * contents for an active handler whose media type is the opposite of the primary handler's, pauses
 * both, and if either status is not OK resumes both and throws. resume acts only after a
 * successful freeze: it resumes both handlers, falls back to start when a resume status is not OK,
 * and pauses both again and throws if start fails too. Each success queues a freeze or resume
 * event on a lazily created EventQueue2, which is given this object as its EventFirer. destroy
 * shuts the queue down and clears every reference.
 */
package com.pelbetia.dtv.media;

import com.sun.dtv.media.FreezeResumeControl;
import com.sun.dtv.media.FreezeResumeEvent;
import com.sun.dtv.media.FreezeResumeException;
import com.sun.dtv.media.FreezeResumeListener;
import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceContentPtrVector;
import com.pelbetia.astro.collector.Destroyable;
import com.fendavel.util.Log;
import com.fendavel.util.EventFirer;
import com.fendavel.util.EventQueue2;

import java.awt.Component;

import javax.media.Player;

/**
 * Freeze and resume control for a {@link Player}.
 * It pauses and resumes the running audio and video
 * content handlers of the current service.
 *
 */
public class FreezeResumeControlImpl implements FreezeResumeControl, Destroyable, EventFirer {

    /**
     * The handler the control was created for; its media type decides which type freeze looks for
     * as the partner handler.
     */
    IServiceContentHandlerPtr primaryHandler;
    /**
     * Filled in by freeze from the service's contents and null until then.
     */
    IServiceContentHandlerPtr secondaryHandler = null;
    
    /**
     * Dispatches the freeze and resume events to the registered listeners.
     */
    private EventQueue2 listenerDispatcher;

    private Player player;

    /**
     * Whether the control has been frozen; resume() does nothing before that.
     */
    private boolean frozen;
    
    /**
     * Creates a new FreezeResumeControlImpl for the given content handler.
     *
     * @param handler the content handler on which freeze and resume apply.
     * @param player Player given as the player of the fired events.
     */
    public FreezeResumeControlImpl(IServiceContentHandlerPtr handler, Player player) {
        Log.trace("Creating Control ...");
        this.player = player;
        this.primaryHandler = handler;
    }

    public void freeze() throws FreezeResumeException {
        Log.trace("Freezing!");
        /* Associated Handler */
        IServicePtr currentService = primaryHandler.getServiceContext().getService();
        if(currentService == null || currentService.isNull()) {
        	throw new FreezeResumeException("Current Service is NULL!!!");
        }
        
        /* Check for Primary and Secondary ServiceContentHandlers */
        ServiceContentPtrVector serviceContents = currentService.getAllContentsVtr();
        // Each match overwrites secondaryHandler, so the last matching content wins; for example,
        // an audio primary with two active video contents keeps the second one.
        for(int i = 0; i < serviceContents.size(); i++)
        {
        	ServiceContentPtr content = serviceContents.get(i);
        	// A null content entry aborts the freeze before any handler is paused.
        	if(content.isNull())
        		throw new FreezeResumeException("ServiceComponent is NULL!!!");
        	// Contents without an active handler are skipped.
        	if(!content.getCurrentServiceContentHandler().isNull()) {
	        	if(primaryHandler.getServiceContent().isAudio()) {
	        		if(content.isVideo())
	        		{
	        			secondaryHandler = content.getCurrentServiceContentHandler();
	        		}
	        	}else if(primaryHandler.getServiceContent().isVideo()) {
	        		if(content.isAudio())
	        		{
	        			secondaryHandler = content.getCurrentServiceContentHandler();
	        		}
	        	}
        	}
        }
        
        /* Pause Handlers */
        IServiceContentHandler.Error_t primaryStatus, secondaryStatus;
        boolean error;
        // Both handlers are required, so a service that has only audio or only video cannot be
        // frozen.
        if(primaryHandler.isNull() || secondaryHandler == null || secondaryHandler.isNull())
        	throw new FreezeResumeException("Handler is NULL!");
        primaryStatus = primaryHandler.pause();
        secondaryStatus = secondaryHandler.pause();
        // Example: primary OK and secondary failing gives error=true, so both are resumed before
        // the exception and neither is left paused.
        error = !((primaryStatus == IServiceContentHandler.Error_t.Error_OK) && (secondaryStatus == IServiceContentHandler.Error_t.Error_OK));
        if(error) {
        	primaryHandler.resume();
            secondaryHandler.resume();
            throw new FreezeResumeException("Error while pausing Handler!");
        }

        // Set only after both pauses succeed, so a resume after a failed freeze does nothing.
        frozen = true;
        if (listenerDispatcher == null) {
            listenerDispatcher = new EventQueue2(this);
        }
        // The event is put on the queue here rather than delivered directly to listeners.
        listenerDispatcher.enqueue(new FreezeEventImpl(player, this));
    }

    public void resume() throws FreezeResumeException {
        Log.trace("Resuming!");
        // A resume without a prior successful freeze does nothing and fires no event.
        if (!frozen) return;

        if(primaryHandler.isNull() || secondaryHandler == null || secondaryHandler.isNull())
        	throw new FreezeResumeException("Handler is NULL!");

        IServiceContentHandler.Error_t primaryStatus, secondaryStatus;
        boolean error;
        primaryStatus = primaryHandler.resume();
        secondaryStatus = secondaryHandler.resume();
        error = !((primaryStatus == IServiceContentHandler.Error_t.Error_OK) && (secondaryStatus == IServiceContentHandler.Error_t.Error_OK));
        Log.trace("status11: " + primaryStatus.toString());
        Log.trace("status12: " + secondaryStatus.toString());
        if(error){
        	// When either resume status is not OK, both handlers are started instead; for example,
        	// primary OK with secondary failing still calls start on both.
        	primaryStatus = primaryHandler.start();
            secondaryStatus = secondaryHandler.start();
            Log.trace("status21: " + primaryStatus.toString());
            Log.trace("status22: " + secondaryStatus.toString());
            error = !((primaryStatus == IServiceContentHandler.Error_t.Error_OK) && (secondaryStatus == IServiceContentHandler.Error_t.Error_OK));
	        if(error) 
	        {
	        	// If start also fails, both are paused again, and frozen stays true so a later
	        	// resume can retry.
	        	primaryHandler.pause();
	            secondaryHandler.pause();
	            throw new FreezeResumeException("Error while resuming Handler!");
	        }
        }

        if (listenerDispatcher == null) {
            listenerDispatcher = new EventQueue2(this);
        }
        // Cleared only after resume has succeeded, just before the resume event is queued.
        frozen = false;
        listenerDispatcher.enqueue(new ResumeEventImpl(player, this));
    }

    public void addFreezeResumeListener(FreezeResumeListener listener) {
        // The queue is created on first use so listeners can be added before any freeze.
        if (listenerDispatcher == null) {
            listenerDispatcher = new EventQueue2(this);
        }
        listenerDispatcher.addListener(listener);
    }

    public void removeFreezeResumeListener(FreezeResumeListener listener) {
        // With no queue yet, no listener can have been added, so there is nothing to remove.
        if (listenerDispatcher != null) {
            listenerDispatcher.removeListener(listener);
        }
    }

    public Component getControlComponent() {
        return null;
    }

    // EventFirer Implementation

    /**
     * Fires the specified event to the specified listener.
     */
    public void fireEvent(Object listener, Object event) {
        // Casts the listener and event back to their types; addFreezeResumeListener is the only
        // method here that registers listeners.
        Log.trace("Firing Event to a listener...");
        ( (FreezeResumeListener)listener ).freezeResumeChange((FreezeResumeEvent)event);
    }

    // Destroyable Implementation

    public void destroy() {
        if (listenerDispatcher != null) {
            // The queue is shut down before the handler and player references are cleared.
            listenerDispatcher.drainAndDestroy();
            listenerDispatcher = null;
        }
        primaryHandler = null;
        secondaryHandler = null;
        player = null;
    }
}
