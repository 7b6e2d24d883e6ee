/*
 * Reports the current, maximum and minimum bit rates by asking the content handler for its video
 * player on every call and reading the value from it. Each getter throws IllegalStateException
 * when the handler or the returned video player is a null pointer, and nothing is cached between
 * calls.
 */
package com.pelbetia.dtv.media.control;

import com.sun.dtv.media.control.BitRateControl;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.VideoPlayerPtr;
import com.fendavel.util.Log;

import java.awt.Component;

import javax.media.Player;

public class BitRateControlImpl implements BitRateControl {
	
	IServiceContextPtr context;
	IServiceContentHandlerPtr handler;
	private Player player;
	
	public BitRateControlImpl(IServiceContentHandlerPtr handler, Player player) {
		this.player = player;
		// A null handler is only logged here; the error is deferred until a getter runs.
		if (handler.isNull()) {
			Log.info("OverlayTextControlImpl: Handler is a NULL shared_ptr!!!");
		}
		this.handler = handler;

	}
	
	public int getBitRate() {
		if (handler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");
		}
		// Fetched afresh on each call, so the value follows whichever video player the handler
		// holds at that moment.
		VideoPlayerPtr result = handler.getServiceContentHandlerControl_VideoPlayer();
		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}
		return result.getBitRate();
	}

	public int getMaxSupportedBitRate() {
		if (handler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");
		}
		VideoPlayerPtr result = handler.getServiceContentHandlerControl_VideoPlayer();
		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}
		return result.getMaxSupportedBitRate();
	}

	public int getMinSupportedBitRate() {
		if (handler.isNull()) {
			throw new IllegalStateException("adaptee.isNull()");
		}
		VideoPlayerPtr result = handler.getServiceContentHandlerControl_VideoPlayer();
		if (result.isNull()) {
			throw new IllegalStateException("result.isNull()");
		}
		return result.getMinSupportedBitRate();
	}

	public Component getControlComponent() {
		return null;
	}
}
