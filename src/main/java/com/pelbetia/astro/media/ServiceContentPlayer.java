/*
 * Binds a broadcast player to service content in the current service context, keyed by the locator
 * URL taken from the data source. doSetSource checks the source and records locator; canStart,
 * doPrefetch and canStop then use that locator to start, pre-create or stop the content through
 * the context, so they expect doSetSource to have succeeded first. Each call fetches the current
 * context afresh instead of caching it, and the remaining lifecycle hooks are empty.
 */
package com.pelbetia.astro.media;

import com.pelbetia.astro.IServiceContentHandler;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.io.IOException;

import javax.media.IncompatibleSourceException;
import javax.media.Time;
import javax.media.protocol.DataSource;

/**
 * Base player for service content.
 */
public abstract class ServiceContentPlayer extends BroadcastPlayer {
	/**
	 * Accepts only dtv, arib and sbtvd_ts DataSources. It needs a current service context that holds
	 * content for the URL. locator is set only on success; otherwise it keeps its previous value.
	 */
	protected void doSetSource(DataSource source) throws IOException, IncompatibleSourceException {
		// Any other DataSource type is rejected with an IncompatibleSourceException that has no
		// message.
		if ((source instanceof com.pelbetia.astro.media.protocol.dtv.DataSource) || (source instanceof com.pelbetia.astro.media.protocol.arib.DataSource) || (source instanceof com.pelbetia.astro.media.protocol.sbtvd_ts.DataSource)) {
			final String urlStr = source.getLocator().toString();
			Log.info("Locator url is '" + urlStr + "'");
			IServiceContextPtr ctx = ServiceSelectionHelper.currentServiceContext();
			// A missing context and a null-pointer context both end in
			// IncompatibleSourceException; the logged text differs from the thrown message.
			if (ctx != null) {
				if (ctx.isNull()) {
					String errMsg = "IServiceContext returned a null pointer to ServiceContent";
					Log.info("IncompatibleSourceException: " + errMsg);
					throw new IncompatibleSourceException("getServiceContext() returned a null pointer to IServiceContext");
				} else {
					if (ctx.getServiceContent(urlStr).isNull()) {
						String errMsg = "IServiceContext returned a null pointer to ServiceContent";
						Log.info("IncompatibleSourceException: " + errMsg);
						throw new IncompatibleSourceException(errMsg);
					} else {
						locator = urlStr;
						// This lookup only logs whether a handler is already active; no state is
						// changed by it.
						IServiceContentHandlerPtr contentHandler = ctx.getContentHandler(urlStr);
						if (!contentHandler.isNull()) {
							Log.info("We have an active IServiceContentHandler; assuming Started state");
						}
					}
				}
			} else {
				final String msg = "getServiceContext() returned a null pointer to IServiceContext";
				Log.info("IncompatibleSourceException: IServiceContext returned a null pointer to ServiceContent");
				throw new IncompatibleSourceException(msg);
			}
		} else {
			throw new IncompatibleSourceException();
		}
	}

	protected boolean canStart() {
		IServiceContextPtr ctx = ServiceSelectionHelper.currentServiceContext();
		if (ctx == null || ctx.isNull()) {
			throw new IllegalStateException("ctx is null");
		} else {
			Log.trace("Starting Service content...");
			// The service is started before the handler is looked up, so the status reflects the
			// start attempt; true only when a handler exists and reports STARTED, false when it is
			// a null pointer.
			ServiceSelectionHelper.startServiceByUri(ctx, locator);
			final IServiceContentHandlerPtr scHandler = ctx.getContentHandler(locator);
			return (scHandler.isNull()) ? false
					: (scHandler.getStatus() == IServiceContentHandler.Status_t.Status_STARTED);
		}
	}

	protected void releaseResources() {
	}

	protected void doDeallocate() {
	}

	protected void doPrefetch() {
		IServiceContextPtr ctx = ServiceSelectionHelper.currentServiceContext();
		// Without a context this only logs and returns; no exception is thrown despite the message
		// text.
		if (ctx != null && !ctx.isNull()) {
			final IServiceContentHandlerPtr scHandler = ctx.getContentHandler(locator);
			// Only when no handler exists yet is the content started with the resource client; the
			// handler that then exists is stopped at once, if it is not a null pointer.
			if (scHandler == null || scHandler.isNull()) {
				ctx.start(locator, ServiceSelectionHelper.getResourceClient());
				final IServiceContentHandlerPtr stopHandler = ctx.getContentHandler(locator);
				if (stopHandler != null && !stopHandler.isNull()) {
					stopHandler.stop();
				}
			}
		} else {
			final String msg = "ServiceContext is null (ctxPtr=" + ctx + ")";
			Log.info("IncompatibleSourceException: " + msg);
		}
	}

	protected void doRealize() {
	}

	protected void setMediaTimeInternal(Time t) {
	}

	protected void setRateInternal(float rate) {
	}

	protected boolean canStop() {
		Log.trace("Stopping Service content...");
		IServiceContextPtr ctx = ServiceSelectionHelper.currentServiceContext();
		if (ctx != null && !ctx.isNull()) {
			// The handler is fetched before ctx.stop so its status can be checked afterwards; true
			// only for READY or DISCONNECTED, false for a null-pointer handler, though stop is
			// still called.
			final IServiceContentHandlerPtr scHandler = ctx.getContentHandler(locator);
			ctx.stop(locator);
			return (!scHandler.isNull()) && (scHandler.getStatus() == IServiceContentHandler.Status_t.Status_READY || scHandler.getStatus() == IServiceContentHandler.Status_t.Status_DISCONNECTED);
		} else {
			throw new IllegalStateException("ServiceContext is NULL!");
		}
	}
}
