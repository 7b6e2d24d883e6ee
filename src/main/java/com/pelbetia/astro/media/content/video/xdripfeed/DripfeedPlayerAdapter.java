/*
 * Plays video pushed into memory through a dripfeed data source by relaying the player lifecycle
 * to a native content handler. doSetSource builds that handler from the source's stream handler,
 * and every later call shares it. doRealize registers a listener with the service selector
 * obtained in the constructor, and releaseResources removes it. Start and stop go to the handler,
 * while the matching state changes arrive later as selector events 7 and 8.
 */
package com.pelbetia.astro.media.content.video.xdripfeed;

import com.pelbetia.astro.IResourceClientPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServiceSelectorListenerPtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.MediaManagerFactory;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.astro.media.BroadcastPlayer;
import com.pelbetia.astro.media.ServiceEventDispatcher;
import com.pelbetia.astro.media.ServiceSelectorListener;
import com.pelbetia.astro.media.protocol.dripfeed.DripfeedDataSource;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.pelbetia.dtv.media.ContentHandlerControl;
import com.pelbetia.dtv.media.audio.AudioControlImpl;
import com.pelbetia.dtv.media.dripfeed.OutputStreamDripFeedControl;
import com.pelbetia.dtv.media.format.ClippingControlAdapter;
import com.pelbetia.dtv.media.format.BackgroundVideoPresentationControlAdapter;
import com.pelbetia.dtv.media.format.VideoFormatControlAdapter;

import java.awt.Component;
import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.NotRealizedError;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.media.protocol.DataSource;

public class DripfeedPlayerAdapter extends BroadcastPlayer
    implements ServiceSelectorListener
{
	/*
	 * Setup related members
	 */
	private IServiceSelectorPtr			serviceSelector;
	/**
	 * This is the native wrapper for selectorListener; both are set in doRealize and cleared
	 * together in releaseResources.
	 */
	private IServiceSelectorListenerPtr			selectorListenerPtr ;
	private ServiceEventDispatcher 				selectorListener;
	private IServiceContentHandlerPtr	contentHandler;
	private  DripfeedDataSource	dripfeedSource;


	public DripfeedPlayerAdapter()
	{
		Log.debug("Creating PlayerAdapter and registering it with ServiceSelector... ");

		// Create reference to ServiceSelector
		serviceSelector = ServiceSelectorFactory.createServiceSelector();
		// An unusable selector makes construction fail with IllegalStateException.
		if (serviceSelector.isNull())
		{
			Log.error("Could NOT get a reference to ServiceSelector!!!");
			throw new IllegalStateException("ssPtr is null");
		}
		Log.debug("ServiceSelector  created ");
	}

	@Override
	public void onServiceSelectorEvent(int e) {
		Log.debug("ServiceSelectorListener Event received: [" + e + "]");

		// Other event codes are only logged. Code 7 sets the current and target state to Started
		// and queues a StartEvent whose three states are all Started. Code 8 drops both states to
		// Prefetched and queues a StopEvent from Started that carries the current media time.
		switch (e) 
		{	
		case 7:
			setState(Started);
			setTargetState(Started);
			eventDispatcher.enqueue(new StartEvent(this, getState(), getState(), getState(), null, null));
			break;

		case 8:
			setState(Prefetched);
			setTargetState(Prefetched);
			eventDispatcher.enqueue(new StopEvent(this, Started, getState(), getTargetState(), getMediaTime()));
			break;
		}
	}



	@Override
	protected Component createControlPanel() {
		return null;
	}

	@Override
	protected Component createVisualComponent() {
		return null;
	}

	@Override
	protected boolean canStart()
	{	

		final IServiceContextPtr ctx = ServiceSelectionHelper.currentServiceContext();

		// With no current service context this throws IllegalStateException before the handler is
		// touched.
		if (ctx == null || ctx.isNull())
		{
			throw new IllegalStateException("ctx is null");
		}

		if (contentHandler.isNull())
			throw new NotRealizedError("Failed to start Player: adaptee.isNull()");

		// Starts the native handler; onServiceSelectorEvent sets Started when event 7 arrives.
		contentHandler.start();

		return true;
	}

	@Override
	protected void doSetSource(DataSource source) throws	IOException, IncompatibleSourceException
	{
		// Other source types are refused, because the handler is built from the dripfeed stream
		// handler and addControls needs the source's output stream.
		if (!(source instanceof DripfeedDataSource)) 
		{
			throw new IncompatibleSourceException();
		}

		this.dripfeedSource = (DripfeedDataSource) source;
		this.locator = source.getLocator().toString();

		Log.info("Locator url is '" + this.locator + "'");

		// A null resource client aborts with IncompatibleSourceException before any handler is
		// created.
		IResourceClientPtr resourceClient = ServiceSelectionHelper.getResourceClient();
		if (resourceClient.isNull())
		{
			Log.info("IncompatibleSourceException: IServiceContext returned a null pointer to ServiceContent");
			throw new IncompatibleSourceException("getServiceContext() returned a null pointer to IServiceContext");
		}

		// The stream handler is assigned only in DripfeedDataSource.connect, so the source is
		// expected to be connected before it is set here.
		contentHandler = MediaManagerFactory.createVideoHandler(resourceClient, dripfeedSource.getStreamHandler());

		if (contentHandler.isNull()) {
			Log.info("Failed to create Dripfeed Player");
			throw new NotRealizedError("Failed to configure Player source: adaptee.isNull()");
		}
	}

	@Override
	protected void releaseResources()
	{
		// Unregisters only when both the listener pointer and the selector are valid; clearing the
		// fields makes a repeated call do nothing.
		if ((selectorListenerPtr != null) && !selectorListenerPtr.isNull())
		{
			if (serviceSelector != null && !serviceSelector.isNull()) 
			{
				serviceSelector.removeServiceSelectorListener(selectorListenerPtr);
				selectorListenerPtr = null;
				selectorListener.release();
				selectorListener = null;
			}
		}
	}

	@Override
	protected void doDeallocate() {

		// A null handler raises NotRealizedError; otherwise the native handler is unloaded.
		if (contentHandler.isNull())
			throw new NotRealizedError("Failed to deallocate Player: adaptee.isNull()");

		contentHandler.unload();
	}

	@Override
	protected void doPrefetch() {
	}

	@Override
	protected void doRealize() 
	{
		// The dispatcher is built around this adapter, so selector events reach
		// onServiceSelectorEvent; it uses the realizing thread's group.
		selectorListener = new ServiceEventDispatcher(this, Thread.currentThread().getThreadGroup());		

		Log.debug("ServiceSelectorListener  created ");

		selectorListenerPtr =  IServiceSelectorListenerPtr.create_ptr_with_null_deleter(this.selectorListener);

		serviceSelector.addServiceSelectorListener(selectorListenerPtr);
		Log.debug("MiddlewareListener added.");

	}

	@Override
	protected void setMediaTimeInternal(Time now) 
	{	
	}

	@Override
	protected void setRateInternal(float rate) 
	{
	}

	@Override
	protected boolean canStop()
	{	
		// With no handler the stop is refused. Otherwise the native stop is issued, and event 8
		// later moves the state to Prefetched.
		if (contentHandler.isNull())
		{
			return false;
		}
		contentHandler.stop();
		return true;
	}

	@Override
	protected boolean addControls() 
	{			
		if (contentHandler.isNull())
			throw new NotRealizedError("Failed to add controls to Player: adaptee.isNull()");

		addControl(new ClippingControlAdapter(contentHandler));
		addControl(new VideoFormatControlAdapter(contentHandler));
		addControl(new BackgroundVideoPresentationControlAdapter(contentHandler));

		// Exposes the output stream created in the source's connect; bytes written there feed the
		// memory stream handler behind the video handler.
		addControl(new OutputStreamDripFeedControl(dripfeedSource.getOutputStream()));
		
		{
			// The audio and handler controls are also registered as destroyables, unlike the three
			// format adapters above.
			AudioControlImpl c= new AudioControlImpl (contentHandler, this);
			addControl( c);
			addDestroyable(c);
		}
		
		{
			ContentHandlerControl c= new ContentHandlerControl (contentHandler, this);
			addControl( c);
			addDestroyable(c);
		}
		
		
		return true;
	}

}
