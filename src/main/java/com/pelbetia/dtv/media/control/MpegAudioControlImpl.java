/*
 * Exposes the MPEG audio properties of the current stream, such as layer, channel layout,
 * low-frequency channel, multilingual mode and the supported sets, by passing each getter to the
 * content handler's audio player. getAudioPlayer fetches that player on every call and throws
 * IllegalStateException when the handler or the player is a null pointer. destroy clears the
 * references, so the control must not be used afterwards.
 */
package com.pelbetia.dtv.media.control;

import com.sun.dtv.media.control.MpegAudioControl;
import com.pelbetia.astro.AudioPlayerPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.collector.Destroyable;
import com.fendavel.util.Log;

import java.awt.Component;

import javax.media.Player;

public class MpegAudioControlImpl implements MpegAudioControl, Destroyable {
	
	IServiceContextPtr context;
	IServiceContentHandlerPtr handler;
	private Player player;
	
	public MpegAudioControlImpl(IServiceContentHandlerPtr handler, Player player) {
		this.player = player;
		// Only logged here; the error is raised by getAudioPlayer on the first getter call.
		if (handler.isNull()) {
			Log.info("OverlayTextControlImpl: Handler is a NULL shared_ptr!!!");
		}
		this.handler = handler;
	}	
	
	public int getAudioLayer() {
		return getAudioPlayer().getAudioLayer();
	}

	public int getChannelLayout() {
		return getAudioPlayer().getChannelLayout();
	}

	public boolean getLowFrequencyChannel() {
		return getAudioPlayer().getLowFrequencyChannel();
	}

	public boolean getMultilingualMode() {
		return getAudioPlayer().getMultilingualMode();
	}

	/**
	 * The supported-set getters return the audio player's int values unchanged, so their encoding
	 * is defined by that player.
	 */
	public int getSupportedAudioLayers() {
		return getAudioPlayer().getSupportedAudioLayers();
	}

	public int getSupportedChannelLayouts() {
		return getAudioPlayer().getSupportedChannelLayouts();
	}

	public int getSupportedSamplingRates() {
		return getAudioPlayer().getSupportedSamplingRates();
	}

	public boolean isLowFrequencyChannelSupported() {
		return getAudioPlayer().isLowFrequencyChannelSupported();
	}

	public boolean isMultilingualModeSupported() {
		return getAudioPlayer().isMultilingualModeSupported();
	}

	public Component getControlComponent() {
		return null;
	}
	
	/**
	 * Fetched afresh on every call, so each getter reflects the audio player the handler holds at
	 * that moment.
	 */
	private AudioPlayerPtr getAudioPlayer() {
		if (handler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");
		}
		AudioPlayerPtr result = handler.getServiceContentHandlerControl_AudioPlayer();
		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}
		return result;
	}
	
	/**
	 * Clears the context, handler and player references together; any getter called afterwards
	 * reaches the null handler.
	 */
	public void destroy() {
		context = null;
		handler = null;
		player = null;
	}

}
