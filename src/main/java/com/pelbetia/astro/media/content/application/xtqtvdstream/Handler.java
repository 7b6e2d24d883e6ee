/*
 * Stream variant that keeps the whole lifecycle of the file handler and replaces only the source
 * setup. Instead of finding a file, it passes the locator's full external form to
 * MediaManagerFactory as a URL.
 */
package com.pelbetia.astro.media.content.application.xtqtvdstream;

import com.pelbetia.astro.IMediaEventListenerPtr;
import com.pelbetia.astro.IResourceClientPtr;
import com.pelbetia.astro.MediaManagerFactory;
import com.pelbetia.astro.media.MediaEventListenerImpl;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.protocol.DataSource;

public class Handler extends com.pelbetia.astro.media.content.application.xtqtvdfile.Handler{

	/**
	 * There is no DataSource type check and no existence check; setup fails only when the resource
	 * client or the created handler is empty. As in the parent, it marks the handler registered,
	 * so canStart does not register it again.
	 */
	public void doSetSource (DataSource source) throws IOException, IncompatibleSourceException {
		String stringUrl = source.getLocator( ).toExternalForm( );
		Log.debug( "URL path: " + stringUrl );
		
		IResourceClientPtr serviceContext = ServiceSelectionHelper.getResourceClient();
		if ( serviceContext.isNull() ) {
			Log.info( "IncompatibleSourceException: IServiceContext returned a null pointer to ServiceContent" );
			throw new IncompatibleSourceException( "getServiceContext() returned a null pointer to IServiceContext" );
		}
		mediaListener = new MediaEventListenerImpl( this, Thread.currentThread( ).getThreadGroup( ) );
		mediaListenerPtr = IMediaEventListenerPtr.create_ptr_with_null_deleter( mediaListener );
		
		serviceHandler = MediaManagerFactory.createMediaHandler( serviceContext, 
																stringUrl, mediaListenerPtr );		
		if ( serviceHandler.isNull( ) ) {
			Log.info( "Failed to create Multimedia Player" );
			throw new IOException( "Failed to configure Player source: adaptee.isNull()" );
		}
		
		handlerRegistered = true;
	}
}
