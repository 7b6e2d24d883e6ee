/*
 * Broadcast video player that looks up the native content handler for its locator each time it
 * needs one: once to build a video surface and once to attach controls. A failed lookup yields a
 * null component or a false result instead of an exception.
 */
package com.pelbetia.astro.media.content.video.xsbtvd;

import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.media.ServiceContentPlayer;
import com.pelbetia.astro.media.VideoScaler;
import com.pelbetia.astro.media.MediaSurface;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.pelbetia.astro.tv.media.DefaultVideoSizeControl;
import com.fendavel.util.Log;
import com.pelbetia.dtv.media.ContentHandlerControl;
import com.pelbetia.dtv.media.audio.AudioControlImpl;
import com.pelbetia.dtv.media.control.BitRateControlImpl;
import com.pelbetia.dtv.media.control.FrameRateControlImpl;
import com.pelbetia.astro.tv.media.MediaSelectControlImpl;

import java.awt.Component;

public class Handler extends ServiceContentPlayer
{

    @Override
    protected Component createControlPanel() {
        return null;
    }

    /**
     * A RuntimeException from the lookup, a null handler, or a handler without a video window all
     * yield null, meaning there is no visual component. Otherwise the surface draws through a
     * scaler over that handler.
     */
    protected Component createVisualComponent()
    {

        // Obtains a reference to the IServiceContentHandlerPtr
        IServiceContentHandlerPtr ptr = null;
        try {
            ptr = ServiceSelectionHelper.getContentHandler(locator);

            if (ptr == null || ptr.isNull()) {
                Log.error("IServiceContentHandler returned is null");
                return null;
            }
        } catch (RuntimeException e) {
            Log.error(e);
            return null;
        }

        // Tries to obtain the IServiceContentHandlerControl_VideoWindowPtr reference
        if (ptr.getServiceContentHandlerControl_VideoWindow().isNull()) {
            Log.error("IServiceContentHandler returned a null VideoWindowPtr");
            return null;

        }
        VideoScaler videoWindow = new VideoScaler(ptr);
        return new MediaSurface(videoWindow);
    }

    @Override
    protected boolean addControls()
    {
        // Obtains a reference to the IServiceContentHandlerPtr
        IServiceContentHandlerPtr ptr = ServiceSelectionHelper.getContentHandler(locator);
        // A missing handler returns false before any control is added, so no partial set is
        // registered.
        if (ptr == null || ptr.isNull())
            return false;

        // Creates a DefaultVideoSizeControl and adds it to the player's controls
        DefaultVideoSizeControl c = new DefaultVideoSizeControl(ptr);
        addControl(c);
        addDestroyable(c);
        
        {
	        AudioControlImpl audioControl= new AudioControlImpl (ptr, this);
				addControl(audioControl);
			 addDestroyable(audioControl);
        }
        
        {
		        ContentHandlerControl handlerControl= new ContentHandlerControl (ptr, this);
				addControl( handlerControl);
				addDestroyable(handlerControl);
    	}

        addControl(new FrameRateControlImpl(ptr, this));
        addControl(new BitRateControlImpl(ptr, this));
        // Media selection works against the current service context rather than the handler.
        addControl(new MediaSelectControlImpl(this, ServiceSelectionHelper.currentServiceContext()));
        
        Log.traceBlue("Controls added to the broadcast video player!");
        return true;
    }
}
