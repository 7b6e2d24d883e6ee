/*
 * Reports audio language information for a player by reading the content descriptors of the
 * current event of the service the content handler is presenting. retrieveContents resolves that
 * service to a locator, looks up its service data and current event, and fills a content vector.
 * getSupportedLanguages, getDefaultLanguage and getLanguage all build on that vector. setLanguage
 * checks the request against a lazily cached language list and then enqueues an AudioChangeEvent
 * on a queue built with this object as its EventFirer. fireEvent casts each listener and event to
 * the audio types. destroy drains that queue and drops the handler and player.
 */
package com.pelbetia.dtv.media.audio;

import com.sun.dtv.locator.EntityLocator;
import com.sun.dtv.media.audio.AudioControl;
import com.sun.dtv.media.audio.AudioEvent;
import com.sun.dtv.media.audio.AudioListener;
import com.sun.dtv.media.language.LanguageNotSupportedException;
import com.pelbetia.astro.ContentDataVector;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.collector.Destroyable;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.fendavel.util.EventFirer;
import com.fendavel.util.EventQueue2;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.media.Player;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

public class AudioControlImpl implements AudioControl, Destroyable, EventFirer {
	
	/**
	 * Created lazily by the first addAudioListener or setLanguage call and set back to null by
	 * destroy, so null means nothing has been registered or queued yet.
	 */
	private EventQueue2 listeners;
	private Player player;
	IServiceContentHandlerPtr handler;
	/**
	 * Filled on first use by setLanguage or isSupportedLanguage and recomputed only while still
	 * null; a null result from getSupportedLanguages leaves it null, so the next call tries again.
	 */
	private String[] supportedLanguages;
		
	public AudioControlImpl(IServiceContentHandlerPtr handler, Player player) {
		Log.trace("Creating Control ...");
		this.player = player;
		this.handler = handler;
	}

	/**
	 * The casts rely on addAudioListener accepting only AudioListener instances and setLanguage
	 * enqueueing only AudioChangeEvent objects.
	 */
	public void fireEvent(Object listener, Object event) {
		Log.trace("Firing Event to a listener...");
		((AudioListener) listener).audioChange((AudioEvent) event);
	}

	public void addAudioListener(AudioListener listener) {		
		// The queue receives this object so it can hand each queued event back through fireEvent.
		if (listeners == null) {
			listeners = new EventQueue2(this);
		}
		listeners.addListener(listener);		
	}
	
	public void removeAudioListener(AudioListener listener) {
		// Removing a listener before any was added does nothing.
		if (listeners != null) {
			listeners.removeListener(listener);
		}
	}

	/**
	 * Returns null when no language is supported; otherwise the first one in event content order
	 * counts as the default.
	 */
	public String getDefaultLanguage() {
		String[] langs = getSupportedLanguages();
		if (langs == null || langs.length == 0) {
			return null;
		}
		// For event contents in por then eng, the default is por, because order follows the
		// event's content vector.
		return langs[0];
	}

	public String getLanguage() {
		// Returns the language of the current audio stream.
		
		List list = ServiceSelectionHelper.listMediaContents(handler.getServiceContext());
		
		// When several media contents are audio, the later one wins, because the loop keeps
		// overwriting content instead of stopping at the first match.
		ServiceContentPtr content = null;
		if (list.size() > 0) {
			for (int i = 0; i< list.size(); i++) {
				ServiceContentPtr serv = (ServiceContentPtr) list.get(i);
				if (!serv.isNull()) {
					if (serv.isAudio()) {
						content = serv;
					}
				}
			}
		}
		if (content == null || content.isNull()) {
			return null;
		}
		// The content id is parsed as hexadecimal, so an id of "10" gives tag 16, which is
		// compared with each event content's component tag; a non-hex id makes Integer.valueOf
		// throw NumberFormatException.
		int tag = Integer.valueOf(content.getId(), 16).intValue();		
		ContentDataVector contentVector = retrieveContents();
		if (contentVector == null) {
			Log.warning("Could NOT retrieve Contents!!!");
			return null;
		}
		
		// Returns the trimmed code of the first matching content with a non-blank language; a
		// match with a blank or null code is skipped and the search goes on.
		for (int i = 0; i < contentVector.size(); i++) {
			IContentDataPtr contentData = contentVector.get(i);
			if (!contentData.isNull()) {
				if (tag == contentData.getComponentTag()) {
					if ((contentData.getLanguageCode() != null) && (contentData.getLanguageCode().trim().length() > 0)) {
						return contentData.getLanguageCode().trim();
					}
				}
			}
		}
		return null;
	}

	public String[] getSupportedLanguages() {
		// Returns the languages of the contents of the current event.
		
		ContentDataVector contentVector = null;
		String[] ret = null;
		
		// Null means the service, its data or its current event could not be resolved, which
		// differs from an empty array for an event whose contents carry no language.
		contentVector = retrieveContents();
		
		if (contentVector == null) {
			Log.warning("Could NOT retrieve Contents!!!");			
			return null;
		}
		Log.debug("Found " + contentVector.size() + " contents!!!!!!!!");
		
		Vector langVector = new Vector();
		for (int i = 0; i < contentVector.size(); i++) {
			IContentDataPtr content = contentVector.get(i);
			if (!content.isNull()) {
				String lang = content.getLanguageCode().trim();
				Log.debug("Content TAG   = " + content.getComponentTag());
				Log.debug("Content LANG  = " + content.getLanguageCode());
				Log.debug("Content cTYPE = " + content.getComponentType());
				Log.debug("Content sCONT = " + content.getStreamContent());
				Log.debug("Content sTYPE = " + content.getStreamType());
				Log.debug("");
				// Blank codes are dropped but duplicates are kept, so two contents both in eng
				// yield eng twice, in content order.
				if (!lang.equals("")) {
					langVector.add(lang);
				}
			}
		}
		
		ret = new String[langVector.size()];
		for (int i = 0; i< langVector.size(); i++) {
			ret[i] = (String) langVector.elementAt(i);
			
		}
		return ret;
	}

	public boolean setLanguage(String language) throws LanguageNotSupportedException, IllegalArgumentException {
		/*
		 * Checks that the language is a three-letter code supported by the
		 * current event, then fires an AudioChangeEvent and returns false.
		 * The stream selection itself is not performed.
		 */		
		
		if ((language == null) || (language.length() != 3)) {
			// Rejected before any lookup, for example "en" or "engl".
			throw new IllegalArgumentException();
		}		
		if (supportedLanguages == null) {
			supportedLanguages = getSupportedLanguages();
		}
		// The comparison in isSupportedLanguage is exact and case-sensitive, so "ENG" does not
		// match a stored "eng".
		if (!isSupportedLanguage(language)) {
			throw new LanguageNotSupportedException("Language '" + language + "' is NOT supported by this player!");
		}
		
		resetSelection(null);
		// No listener may have been added yet, so the queue is created here to let the event still
		// be enqueued.
		if (listeners == null) {
			listeners = new EventQueue2(this);
		}
		listeners.enqueue(new AudioChangeEvent(player, this));
		return false;
	}
	
	private boolean isSupportedLanguage(String language) {
		if (supportedLanguages == null) {
			supportedLanguages = getSupportedLanguages();
		}
		// Still null when the current event could not be resolved, so every language is reported
		// unsupported.
		if (supportedLanguages == null) {
			return false;
		}
		for (int i = 0; i < supportedLanguages.length; i++) {
			if (language.equals(supportedLanguages[i])) {
				return true;
			}
		}
		return false;
	}
	
	private void resetSelection(ServiceContentPtr content) {
		// not implemented
	}

	public Component getControlComponent() {
		return null;
	}
	
	/**
	 * Builds a dtv locator string from the service id; a malformed result is rethrown as an
	 * unchecked exception that keeps only the message.
	 */
	private Locator toLocator(IServicePtr service) {
		String source = "dtv://" + "-1.-1." + service.getId();
		try {
			return LocatorFactory.getInstance().createLocator(source);
		} catch (MalformedLocatorException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	private ContentDataVector retrieveContents() {
		IServicePtr service = handler.getServiceContext().getService();
		
		if (service == null || service.isNull()) {
			Log.warning("service is a NULL shared_ptr!!!");
			return null;	
		}
		
		// The cast relies on the factory returning an EntityLocator for this dtv string; its
		// network, transport stream and service ids drive the SI lookup.
		EntityLocator locator = (EntityLocator) toLocator(service);
        IServiceDataPtr serviceData = ISIBase.getInstance().retrieveService(
            locator.getOriginalNetworkId(), locator.getTransportStreamId(),
            locator.getServiceId());
        // Each failed step from service to event returns null, so callers can tell an unresolved
        // event from an event without languages.
        if (serviceData.isNull()) {
            Log.error("The service is NULL!");
            return null;		
        }
        
        IEventDataPtr eventData = serviceData.getCurrentEvent();
        if (eventData.isNull()) {
            Log.warning("Current Event is NULL!");
            return null;
        }
        // An event id of -1 is treated as having no valid current event.
        if (eventData.getEventId() == -1) {
            Log.warning("Current Event is INVALID!");
            return null;
        }

        ContentDataVector eventContents = new ContentDataVector();
        // The vector is filled in place by getEventContents.
        eventData.getEventContents(eventContents);		
        return eventContents;
	}

	/**
	 * Must be the last call, because anything that reaches the handler afterwards finds it null.
	 */
	public void destroy() {
		if (listeners != null) {
			listeners.drainAndDestroy();
			listeners = null;
		}
		handler = null;
		player = null;
	}
}
