/*
 * Provides subtitle control on top of a native service content handler. Switching text on or off
 * and querying it map to showing, hiding or checking the handler's video-window control, throwing
 * IllegalStateException when the handler or that control is a null pointer. Language queries walk
 * from the handler to its service context and service, build a service locator, look the service
 * up in SI data and read the current event's content list, where entries with stream content 1
 * count as text streams. Listeners go on a queue created on first registration, which destroy
 * drains.
 */
package com.pelbetia.astro.media;

import com.sun.dtv.locator.EntityLocator;
import com.sun.dtv.media.language.LanguageNotSupportedException;
import com.sun.dtv.media.text.OverlayTextControl;
import com.sun.dtv.media.text.OverlayTextEvent;
import com.sun.dtv.media.text.OverlayTextListener;
import com.pelbetia.astro.ContentDataVector;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.fendavel.util.Log;
import com.fendavel.util.EventQueue2;

import java.awt.Component;
import java.util.Vector;

import javax.media.Player;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

public class OverlayTextControlImpl implements OverlayTextControl, com.pelbetia.astro.collector.Destroyable, com.fendavel.util.EventFirer {
	/**
	 * Created on the first listener registration; stays null if none is ever added.
	 */
	private EventQueue2 listenerSupport;
	IServiceContextPtr serviceContext;
	IServiceContentHandlerPtr serviceContentHandler;

	public void addOverlayTextListener(OverlayTextListener listener) {
		if (listenerSupport == null) {
			listenerSupport = new EventQueue2(this);
		}
		listenerSupport.addListener(listener);
	}

	/**
	 * True exactly when getSupportedLanguages finds at least one non-blank text language; false
	 * when contents cannot be read.
	 */
	public boolean isTextAvailable() {
		String[] supportedLangs = getSupportedLanguages();
		if (supportedLangs == null) {
			return false;
		} else if (supportedLangs.length > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTextOn() {
		if (serviceContentHandler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");

		}
		IVisualPlayerControlPtr result = serviceContentHandler.getServiceContentHandlerControl_VideoWindow();

		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}

		// Text is reported as on whenever the video-window control is visible.
		return result.windowIsVisible();

	}

	public void removeOverlayTextListener(OverlayTextListener listener) {
		if (listenerSupport != null) {
			listenerSupport.removeListener(listener);
		}
	}

	public void switchTextOff() {
		if (serviceContentHandler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");
		}
		IVisualPlayerControlPtr result = serviceContentHandler.getServiceContentHandlerControl_VideoWindow();

		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}
		result.windowSetVisible(false);
	}

	public void switchTextOn() {
		if (serviceContentHandler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");

		}

		IVisualPlayerControlPtr result = serviceContentHandler.getServiceContentHandlerControl_VideoWindow();

		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}

		result.windowSetVisible(true);
	}

	public String getDefaultLanguage() {
		String[] langs = getSupportedLanguages();
		// Null when contents cannot be read or none qualify; otherwise the first language in
		// content-list order.
		if (langs == null || langs.length == 0) {
			return null;
		}
		return langs[0];
	}

	/**
	 * Uses the subtitle content this control's handler presents. It then finds the current-event
	 * content whose component tag equals that content's id.
	 */
	public String getLanguage() {
		ServiceContentPtr result = serviceContentHandler.getServiceContent();
		
		if (result == null || result.isNull() || !result.isSubtitle()) {
			return null;
		} else {
			// The content id is parsed as hexadecimal, so id "1a" matches component tag 26; a
			// non-hex id makes Integer.valueOf throw NumberFormatException.
			int target = Integer.valueOf(result.getId(), 16);

			ContentDataVector contents2 = getAllContents();
			if (contents2 == null) {
				Log.warning("Could NOT retrieve Contents!!!");
				return null;
			}
			IContentDataPtr content;
			// The first content with that tag and a non-blank language code wins and its code is
			// returned trimmed; this loop does not check isTextStream.
			for (int i = 0; i < contents2.size(); i++) {
				content = contents2.get(i);
				if (!content.isNull()) {
					if (target == content.getComponentTag()) {
						if (content.getLanguageCode() != null && content.getLanguageCode().trim().length() > 0) {
							return content.getLanguageCode().trim();
						}
					}
				}
			}
		}
		return null;
	}

	public String[] getSupportedLanguages() {
		String[] langs = null;
		Log.debug("OverlayTextControlImpl->getSupportedLanguages");
		ContentDataVector contents = getAllContents();
		if (contents == null) {
			Log.warning("Could NOT retrieve Contents!!!");
			return null;
		}
		Log.debug("Found " + contents.size() + " contents!!!!!!!!");
		// Collects trimmed codes in content-list order; blank codes are skipped but duplicates are
		// kept, so two text streams coded "por" give two "por" entries.
		Vector lang = new Vector();
		String tmpLang;

		IContentDataPtr content;
		for (int i = 0; i < contents.size(); i++) {
			content = contents.get(i);
			if (!content.isNull()) {
				if (isTextStream(content)) {
					tmpLang = content.getLanguageCode().trim();
					Log.debug("Content TAG   = " + content.getComponentTag());
					Log.debug("Content LANG  = " + content.getLanguageCode());
					Log.debug("Content cTYPE = " + content.getComponentType());
					Log.debug("Content sCONT = " + content.getStreamContent());
					Log.debug("Content sTYPE = " + content.getStreamType());
					Log.debug("");
					if (!tmpLang.equals("")) {
						lang.add(tmpLang);
					}
				}
			}
		}
		// An empty array, not null, results when contents exist but none is a text stream with a
		// language.
		langs = new String[lang.size()];
		for (int i = 0; i < lang.size(); i++) {
			langs[i] = (String) lang.elementAt(i);
		}
		return langs;
	}

	public boolean setLanguage(String language) throws LanguageNotSupportedException, IllegalArgumentException {
		return false;
	}

	public Component getControlComponent() {
		return null;
	}

	public OverlayTextControlImpl(IServiceContentHandlerPtr handler, Player subTitlePlayerImpl) {
		Log.info("<OverlayTextControlImpl>");
		// A null-pointer handler is only logged; the toggles then throw IllegalStateException and
		// getSupportedLanguages returns null.
		if (handler.isNull()) {
			Log.info("OverlayTextControlImpl: Handler is a NULL shared_ptr!!!");
		}
		this.serviceContentHandler = handler;
		Log.info("<OverlayTextControlImpl/>");

	}

	private Locator createLocator2(IServicePtr service) {
		try {
			// The locator text is "service:/" followed by the service id; a
			// MalformedLocatorException is rethrown as IllegalStateException carrying only its
			// message.
			Locator result = LocatorFactory.getInstance().createLocator("service:/" + service.getId());
			return result;
		} catch (MalformedLocatorException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	private boolean isTextStream(IContentDataPtr stream) {
		int IS_TEXT_STREAM = 1;
		if (stream.getStreamContent() == IS_TEXT_STREAM) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null at the first missing link: a null handler, context or service, no SI entry, no
	 * current event, or an event id of -1; otherwise a new vector filled by the current event.
	 */
	private ContentDataVector getAllContents() {
		ContentDataVector result = null;
		Locator locator = null;
		Log.info("GetAllContents");
		if (serviceContentHandler.isNull()) {
			Log.info("handler is a NULL shared_ptr!!!");
			return result;
		}
		final IServiceContextPtr ctx = serviceContentHandler.getServiceContext();
		Log.info("Check context");
		if (ctx != null && !ctx.isNull()) {
			Log.info("Get Service");
			final IServicePtr service = ctx.getService();
			Log.info("Check service");
			if (service != null && !service.isNull()) {
				locator = createLocator2(service);
				// The locator is cast to EntityLocator to read the original network, transport
				// stream and service ids that key the SI lookup.
				EntityLocator l = (EntityLocator) locator;
				final IServiceDataPtr ptr = ISIBase.getInstance().retrieveService(l.getOriginalNetworkId(), l.getTransportStreamId(),
						l.getServiceId());
				if (ptr.isNull()) {
					Log.info("The service is NULL!");
					return result;
				}
				IEventDataPtr currentEvent = ptr.getCurrentEvent();
				if (currentEvent.isNull()) {
					Log.info("Current Event is NULL!");
					return result;
				}
				if (currentEvent.getEventId() == -1) {
					Log.info("Current Event is INVALID!");
					return result; // Invalid Event
				}
				result = new ContentDataVector();
				currentEvent.getEventContents(result);
				return result;
			} else {
				Log.info("service is a NULL shared_ptr!!!");
			}
		} else {
			Log.info("context is a NULL shared_ptr!!!");
		}
		return result;
	}

	public void fireEvent(Object target, Object event) {
		Log.trace("Firing Event to a listener...");
		OverlayTextListener listener = (OverlayTextListener) target;
		listener.overlayTextEvent((OverlayTextEvent) event);
	}

	public void destroy() {
		if (listenerSupport != null) {
			// Pending events are drained before the queue is dropped, and both handler references
			// are cleared.
			listenerSupport.drainAndDestroy();
			listenerSupport = null;
		}
		serviceContext = null;
		serviceContentHandler = null;
	}
}
