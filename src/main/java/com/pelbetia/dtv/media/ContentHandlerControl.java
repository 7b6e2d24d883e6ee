package com.pelbetia.dtv.media;

import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.collector.Destroyable;

import java.awt.Component;

import javax.media.Control;
import javax.media.Player;

/**
 * Control binding a Player to the native content handler that presents its content. It offers no
 * user interface; when the player is destroyed it lets go of the handler.
 */
public class ContentHandlerControl implements Control, Destroyable {

	private IServiceContentHandlerPtr handler;
	private Player player;

	public ContentHandlerControl(IServiceContentHandlerPtr handler, Player player) {
		this.handler = handler;
		this.player = player;
	}

	public Component getControlComponent() {
		return null;
	}

	public void destroy() {
		handler = null;
		player = null;
	}
}
