/*
 * Reports the current, maximum and preferred frame rates by fetching the content handler's video
 * player on every call through getVideoPlayer, which throws IllegalStateException when the handler
 * or that player is a null pointer.
 */
package com.pelbetia.dtv.media.control;

import com.sun.dtv.media.control.FrameRateControl;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.VideoPlayerPtr;
import com.fendavel.util.Log;

import java.awt.Component;

import javax.media.Player;

public class FrameRateControlImpl implements FrameRateControl {
	
	IServiceContextPtr context;
	IServiceContentHandlerPtr handler;
	private Player player;
	
	public FrameRateControlImpl(IServiceContentHandlerPtr handler, Player player) {
		this.player = player;
		// A null handler is accepted and only logged, and getVideoPlayer raises the error later.
		if (handler.isNull()) {
			Log.info("OverlayTextControlImpl: Handler is a NULL shared_ptr!!!");
		}
		this.handler = handler;
	}
	
	public float getFrameRate() {
		return getVideoPlayer().getFrameRate();

	}

	public float getMaxSupportedFrameRate() {
		return getVideoPlayer().getMaxSupportedFrameRate();
	}

	public float getPreferredFrameRate() {
		return getVideoPlayer().getPreferredFrameRate();
	}

	public Component getControlComponent() {
		return null;
	}
	
	/**
	 * Shared guard for all three getters; nothing is cached, so each call asks the handler again.
	 */
	private VideoPlayerPtr getVideoPlayer() {
		if (handler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");
		}
		VideoPlayerPtr result = handler.getServiceContentHandlerControl_VideoPlayer();
		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}
		return result;
	}
}
