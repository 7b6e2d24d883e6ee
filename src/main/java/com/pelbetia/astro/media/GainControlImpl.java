/*
 * Adapts a native audio-volume control to the JMF GainControl interface, keeping volume on a 0 to
 * 100 scale where level 1.0 equals 100. The native control is either passed in directly or looked
 * up lazily from a locator's content handler. Most getters and setters re-resolve it first, so a
 * control that was missing earlier is picked up once the handler provides one. Setters push the
 * new value to the control when one is present, cache it in volume, and enqueue a GainChangeEvent
 * on a queue created on first use; destroy drains that queue and drops the control.
 */
package com.pelbetia.astro.media;

import com.pelbetia.astro.IAudioPlayerControlPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.fendavel.util.EventQueue2;

import java.awt.Component;

import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.GainControl;

public class GainControlImpl implements com.pelbetia.astro.collector.Destroyable, com.fendavel.util.EventFirer, GainControl {

	private static final float MAX_VOLUME = 100f;
	/**
	 * Null means not resolved yet; resolveAudioControl retries the lookup on each call while it
	 * stays null.
	 */
	private IAudioPlayerControlPtr audioControl = null;

	/** locator is stored because audioControl could change */
	private String locator;

	/**
	 * Last volume set or read, on the 0 to 100 scale; returned as-is when no control can be
	 * resolved.
	 */
	private float volume;

	private EventQueue2 listenerSupport;

	public GainControlImpl(IAudioPlayerControlPtr audioPtr) {
		super();
		// A wrapper whose isNull() is true is rejected here, so this constructor leaves a usable
		// control and no locator.
		if (audioPtr.isNull()) {
			throw new NullPointerException("audioVolume");
		} else {
			audioControl = audioPtr;
		}
	}

	/** Convenience constructor */
	public GainControlImpl(String locator) {
		super();
		this.locator = locator;
		audioControl = resolveAudioControl();
	}

	/**
	 * Returns the cached control when there is one; otherwise asks the locator's content handler
	 * for its audio-volume control and keeps it only if it is not a null pointer, so a failed
	 * lookup leaves the field null and is retried on the next call.
	 */
	private IAudioPlayerControlPtr resolveAudioControl() {
		if (audioControl == null) {
			IServiceContentHandlerPtr result = ServiceSelectionHelper.getContentHandler(locator);
			if (!result.isNull()) {
				audioControl = result.getServiceContentHandlerControl_AudioVolume();
				if (audioControl.isNull()) {
					audioControl = null;
					Log.trace(" ServiceContextUtility.getServiceContentHandler(" + locator + ").getServiceContentHandlerControl_AudioVolume() is null");
				}
			} else {
				Log.trace(" ServiceContextUtility.getServiceContentHandler(" + locator + ") is null");

			}
		}
		return audioControl;
	}

	public float getDB() {
		audioControl = resolveAudioControl();
		if (audioControl != null) {
			// The raw 0 to 100 volume level is what this returns; no decibel conversion is
			// applied.
			volume = audioControl.audioGetVolumeLevel();
		}
		return volume;
	}

	public float setDB(float gain) {
		// Limit maximal volume to 100%
		if (gain > 100f) {
			gain = 100f;
		}
		audioControl = resolveAudioControl();
		if (audioControl != null) {
			// The gain is cast to long, so 42.9 is sent as 42 while volume keeps 42.9; negative
			// gains pass through unclamped.
			audioControl.audioSetVolumeLevel((long) gain);
		}
		volume = gain;
		if (!(listenerSupport != null)) {
			listenerSupport = new EventQueue2(this);
		}
		// The dB and level in the event are re-read through getDB and getLevel, so they carry what
		// the control reports after the change.
		listenerSupport.enqueue(new GainChangeEvent(this, getMute(), getDB(), getLevel()));

		return gain;
	}

	public float getLevel() {
		audioControl = resolveAudioControl();
		if (audioControl != null) {
			volume = audioControl.audioGetVolumeLevel();
		}
		return volume / 100f;
	}

	public float setLevel(float level) {
		if (level < 0f) {
			level = 0f;
		}
		if (level > 1f) {
			level = 1f;
		}
		// The level is clamped to 0..1 and scaled by 100: setLevel(0.375) gives 37.5, sent as 37;
		// setLevel(1.4) becomes 1, that is 100. The clamped level is returned.
		volume = level * 100.0f;
		audioControl = resolveAudioControl();
		if (audioControl != null) {
			audioControl.audioSetVolumeLevel((long) volume);
		}
		if (!(listenerSupport != null)) {
			listenerSupport = new EventQueue2(this);
		}
		listenerSupport.enqueue(new GainChangeEvent(this, getMute(), getDB(), getLevel()));
		return level;
	}

	public boolean getMute() {
		// Unlike the other accessors this does not call resolveAudioControl, so it reports false
		// until some other call has resolved a control.
		if (audioControl == null || audioControl.isNull()) {
			return false;
		} else {
			return audioControl.audioIsMuted();
		}
	}

	public void setMute(boolean value) {
		audioControl = resolveAudioControl();
		if (audioControl != null) {
			if (value == true) {
				audioControl.audioMute();
			} else {
				audioControl.audioUnMute();
			}
		}
		if (!(listenerSupport != null)) {
			listenerSupport = new EventQueue2(this);
		}
		// The event carries the requested mute value rather than one re-read from the control.
		listenerSupport.enqueue(new GainChangeEvent(this, value, getDB(), getLevel()));
	}

	public void addGainChangeListener(GainChangeListener listener) {
		if (!(listenerSupport != null)) {
			listenerSupport = new EventQueue2(this);
		}
		listenerSupport.addListener(listener);
	}

	public void removeGainChangeListener(GainChangeListener listener) {
		if (listenerSupport != null) {
			listenerSupport.removeListener(listener);
		}
	}

	public Component getControlComponent() {
		return null;
	}

	/* implementation of EventFirer */

	public void fireEvent(Object target, Object event) {
		// Listeners added through addGainChangeListener and events enqueued by the setters are of
		// these types, so the casts hold for them.
		GainChangeListener listener = (GainChangeListener) target;
		listener.gainChange((GainChangeEvent) event);
	}

	/* implementation of Destroyable */

	public void destroy() {
		if (listenerSupport != null) {
			// Pending events are drained before the queue is dropped; a later setter starts a
			// fresh queue with no listeners.
			listenerSupport.drainAndDestroy();
			listenerSupport = null;
		}
		audioControl = null;
	}
}
