package com.pelbetia.astro.media.content.application.xtqtvdfile;

import com.pelbetia.astro.File;
import com.pelbetia.astro.FilePtr;
import com.pelbetia.astro.IAudioPlayerControlPtr;
import com.pelbetia.astro.IMediaEventListenerPtr;
import com.pelbetia.astro.IResourceClientPtr;
import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.IServiceContentHandler.Error_t;
import com.pelbetia.astro.IServiceContentHandler.Status_t;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.MediaManagerFactory;
import com.pelbetia.astro.ResourceManager;
import com.pelbetia.astro.media.BroadcastPlayer;
import com.pelbetia.astro.media.GainControlImpl;
import com.pelbetia.astro.media.MediaEventListener;
import com.pelbetia.astro.media.MediaEventListenerImpl;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.pelbetia.astro.tv.media.DefaultVideoSizeControl;
import com.pelbetia.astro.tv.media.WindowVideoSizeControl;
import com.fendavel.util.Log;
import com.pelbetia.dtv.media.FreezeResumeControlImpl;
import com.pelbetia.dtv.media.audio.AudioControlImpl;
import com.pelbetia.dtv.media.format.BackgroundVideoPresentationControlAdapter;
import com.pelbetia.dtv.media.format.VideoFormatControlAdapter;
import com.pelbetia.dtv.media.format.ClippingControlAdapter;

import java.awt.Component;
import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.MediaLocator;
import javax.media.NotRealizedError;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.tv.media.AWTVideoSizeControl;

public class Handler extends BroadcastPlayer implements MediaEventListener{

	/**
	 * Native handler created in doSetSource; most lifecycle methods check isNull on it and throw
	 * NotRealizedError when it is empty.
	 */
	protected IServiceContentHandlerPtr serviceHandler;
	/**
	 * Java listener that backs mediaListenerPtr; releaseResources releases it once the handler has
	 * been released.
	 */
	protected MediaEventListenerImpl mediaListener;
	/**
	 * Created together with the listener and passed to MediaManagerFactory when the handler is
	 * created, registered and released.
	 */
	protected IMediaEventListenerPtr mediaListenerPtr;

	/**
	 * Set only by addControls; until then createVisualComponent returns null, and canStart and
	 * canStop leave visibility alone.
	 */
	private AWTVideoSizeControl videoSizeControl;
	/**
	 * Cleared only when MediaManagerFactory.releaseHandler succeeds, so after a failed release the
	 * flag stays set and a later release is tried again.
	 */
	protected boolean handlerRegistered;

	protected Component createControlPanel(){
		return null;
	}
	
    /**
     * Returns the video size control's component, or logs a warning and returns null if
     * addControls has not set that control.
     */
    protected Component createVisualComponent(){
		if (videoSizeControl == null) {
			Log.traceRed("WARNING: AWTVideoSizeControl not found!!! ");
			return null;
		}
		return videoSizeControl.getControlComponent();
    }
	
    /**
     * Needs a current service context, else IllegalStateException. A start error throws instead of
     * returning false, unlike canStop.
     */
    protected boolean canStart(){
    	IServiceContextPtr ctx = ServiceSelectionHelper.currentServiceContext();
		if (ctx == null || ctx.isNull()) {
			throw new IllegalStateException("ctx is null");
		} 
			if (serviceHandler.isNull()) {
				throw new NotRealizedError("Failed to start Player: adaptee.isNull()");
			}
			// doSetSource already sets the flag, so this register-and-fetch branch runs only after
			// releaseResources has cleared it.
			if ( !handlerRegistered ) {
				MediaManagerFactory.registerResource( serviceHandler, mediaListenerPtr );
				handlerRegistered = true;
				serviceHandler.fetch();
			}
			Error_t error = serviceHandler.start();
			if( error != Error_t.Error_OK ) {
				throw new IllegalStateException("adaptee.start() failed: " + error.toString() );
			}
			if(videoSizeControl != null)
				getVisualComponent().setVisible(true);
			
			return true;
    }
    
	/**
	 * Both the handler and the listener pointer must be non-empty; unload leaves serviceHandler
	 * assigned, so doPrefetch can fetch again.
	 */
	protected void doDeallocate() {
		if (serviceHandler != null && !serviceHandler.isNull()) {
			if ( mediaListenerPtr == null || mediaListenerPtr.isNull()) {
				throw new NotRealizedError("Failed to deallocate Player: mediaEventListenerPtr.isNull()");
			}
			serviceHandler.unload();
		} else {
			throw new NotRealizedError("Failed to deallocate Player: adaptee.isNull()");
		}
	}

	protected void doPrefetch() {
		if (serviceHandler.isNull()) {
			throw new NotRealizedError("Failed to prefetch Player: adaptee.isNull()");
		}
		
		// This reduces to "monomedia, or not READY": monomedia content always fetches, while
		// multimedia content at Status_READY skips the fetch.
		if( !serviceHandler.getServiceContent().isMultmedia() ||
				( serviceHandler.getServiceContent().isMultmedia() &&
						serviceHandler.getStatus() != Status_t.Status_READY ) ) {	
			
			Error_t error = serviceHandler.fetch();
			
			if( error != Error_t.Error_OK ) {		
				throw new IllegalStateException("adaptee.fetch() failed: " + error.toString() );		
			}
		}
	}
    
	/**
	 * Accepts only the package's file DataSource; the file name is the locator remainder.
	 */
	public void doSetSource(DataSource source) throws IOException, IncompatibleSourceException {
		if ( !(source instanceof com.pelbetia.astro.media.protocol.file.DataSource) ) {
			throw new IncompatibleSourceException();
		}
		MediaLocator locator = source.getLocator();
		String fileName = locator.getRemainder();
		String protocol = locator.getProtocol();
		//first try dsmcc
		JavaContextProxyPtr jcp = ServiceSelectionHelper.getJavaContextProxy();
		String rootDscmcc = jcp.getJavaAppRunningContextPtr().getRootDscmcc();
		String stringPath = rootDscmcc + fileName;
		FilePtr file = jcp.getFilePtr(stringPath);
		Log.debug("DSMCC file path: " + rootDscmcc + fileName );
		
		if( file.isNull() || !file.exists() ) {
			//now local
			if (!protocol.equals("file")) {
				//forcing file protocol
				protocol = "file";
			}
			String localPath = protocol + "://" + fileName;
			Log.debug("Persistent file path: " + localPath);
			file = File.getFile(localPath);
			if ( file.isNull() || !file.exists() ) {
				Log.error("Could not create File for locator");
				throw new IOException("Could not create File for locator");
			}
			Log.debug("Local file path: " + file);
		}
		
		// An empty resource client is reported as an incompatible source, before any listener or
		// handler is created.
		IResourceClientPtr serviceContext = ServiceSelectionHelper.getResourceClient();
		if ( serviceContext.isNull() ) {
			Log.info( "IncompatibleSourceException: IServiceContext returned a null pointer to ServiceContent" );
			throw new IncompatibleSourceException( "getServiceContext() returned a null pointer to IServiceContext" );
		}
		// The listener is bound to the calling thread's group.
		mediaListener = new MediaEventListenerImpl( this, Thread.currentThread( ).getThreadGroup( ) );
		mediaListenerPtr = IMediaEventListenerPtr.create_ptr_with_null_deleter( mediaListener );
		
		serviceHandler = MediaManagerFactory.createMediaHandler( serviceContext, file, mediaListenerPtr );		
		
		if ( serviceHandler.isNull( ) ) {
			Log.info( "Failed to create Monomedia Player" );
			throw new IOException( "Failed to configure Player source: adaptee.isNull()" );
		}
		
		// Marked as registered so that canStart skips registerResource and its extra fetch for a
		// freshly created handler.
		handlerRegistered = true;
	}
	
	/**
	 * A stop failure is only logged and returns false, leaving the component visible.
	 */
	protected boolean canStop(){
		Log.trace("Stopping monomedia player...");
		if (serviceHandler.isNull()) {
			throw new NotRealizedError("Failed to stop Player: adaptee.isNull()");
		}
		Error_t error = serviceHandler.stop();
		if( error != Error_t.Error_OK ) {		
			Log.error("Error: adaptee.stop() failed (" + error.toString() + ")");
			return false;		
		}
		if(videoSizeControl != null)
			getVisualComponent().setVisible(false);
		
		return true;
	}

	/**
	 * Seeking, realization and rate changes do nothing here; playback is driven only through the
	 * handler's start and stop.
	 */
	protected void setMediaTimeInternal(Time t) {}

	protected void doRealize() {}

	protected void setRateInternal(float r) {}

	/**
	 * The factory release runs first, then the resource release and the listener release; the last
	 * two run only while the handler is non-empty.
	 */
	protected void releaseResources() {
		if( handlerRegistered ) {
			if( MediaManagerFactory.releaseHandler( serviceHandler, mediaListenerPtr ) ) {
				handlerRegistered = false;
			} else {
				Log.error( "Failed to release player handler" );
			}
		}
		
		if( serviceHandler != null && !serviceHandler.isNull() ) {
			ResourceManager.releaseResource( IServiceContentHandler.dynamic_pointer_cast_to_ResourceProxyPtr( serviceHandler ) );
			mediaListener.release();
		}
	}
	
	/**
	 * Each control is built in its own try, so a failing constructor only logs a warning and the
	 * remaining controls are still added; an empty handler throws instead.
	 */
	protected boolean addControls() {
		if ( serviceHandler != null && !serviceHandler.isNull() ) {   

			try{
				addControl(new ClippingControlAdapter( serviceHandler ));
			} catch(Exception e) {
				Log.warning("Couldn't create ClippingControl.");
			}

			try {
				addControl(new VideoFormatControlAdapter(serviceHandler));
			} catch(Exception e) {
				Log.warning("Couldn't create VideoFormatControl.");
			}

			
			try {
				addControl(new BackgroundVideoPresentationControlAdapter(serviceHandler));
			} catch(Exception e) {
				Log.warning("Couldn't create BackgroundVideoPresentationControl.");
			}
				
			// Multimedia content gets DefaultVideoSizeControl and monomedia gets
			// WindowVideoSizeControl; whichever is stored here supplies the visual component.
			try {
				if( serviceHandler.getServiceContent().isMultmedia() ) {
					videoSizeControl = new DefaultVideoSizeControl(serviceHandler);
				} else {
					videoSizeControl = new WindowVideoSizeControl(serviceHandler);
				}
				addControl(videoSizeControl);
			} catch(Exception e) {
				Log.warning("Couldn't create AWTVideoSizeControlMonoMedia.");
			}	
				
			// The audio, freeze-resume and gain controls are also registered as destroyables.
			try {
				AudioControlImpl audioCtl = new AudioControlImpl(serviceHandler, this);
				addControl(audioCtl);
				addDestroyable(audioCtl);
			} catch(Exception e) {
				Log.warning("Couldn't create AudioControl.");
			}
			
			try {
				FreezeResumeControlImpl freezeResumeCtl = new FreezeResumeControlImpl(serviceHandler, this);
				addControl(freezeResumeCtl);
				addDestroyable(freezeResumeCtl);
			} catch(Exception e) {
				Log.warning("Couldn't create FreezeResumeControl.");
			}	
			
			try {
				// A gain control is added only when the handler exposes a volume control;
				// otherwise only a warning is logged.
				IAudioPlayerControlPtr audioCtrlPtr = serviceHandler.getServiceContentHandlerControl_AudioVolume();
				if( !audioCtrlPtr.isNull() ) {
					GainControlImpl gainControlAdapter = new GainControlImpl( audioCtrlPtr );
					addControl( gainControlAdapter );
					addDestroyable(gainControlAdapter);
				} else {
					Log.warning("Couldn't get Audio volume to create GainControl.");
				}
			} catch(Exception e) {
				Log.warning("Couldn't create GainControl.");
			}

		} else {
			throw new NotRealizedError("Failed to add controls to Player: adaptee.isNull()");
		}
		return true;
	}

	/**
	 * Drops the handler and listener references after the superclass teardown.
	 */
	public void destroy() {
		super.destroy();
		serviceHandler = null;
		mediaListener = null;
		mediaListenerPtr = null;
	}

	/**
	 * The event type is ignored: every event stops the player with argument 4.
	 */
	public void onMediaEvent(int eventType) {
		stop(4);
	}
	
}
