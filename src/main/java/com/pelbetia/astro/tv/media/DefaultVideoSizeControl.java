package com.pelbetia.astro.tv.media;

import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.media.VideoScaler;

/**
 * Video size control whose sizing is performed by a <code>VideoScaler</code>.
 */
public class DefaultVideoSizeControl extends VideoSizeControlBase {

	/**
	 * Public constructor.
	 * 
	 * @param handlerPtr The handler to be processed by the size control
	 */
	public DefaultVideoSizeControl(IServiceContentHandlerPtr handlerPtr) {
		// Each control gets its own VideoScaler over the same handler, and it performs all
		// inherited sizing calls.
		super(handlerPtr, new VideoScaler(handlerPtr));
	}

}
