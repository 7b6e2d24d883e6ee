package com.pelbetia.astro.tv.media;

import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.collector.Destroyable;
import com.pelbetia.astro.media.MediaSurface;
import com.pelbetia.astro.media.VideoWindowBase;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;

/**
 * The base class for <code>javax.tv.media.AWTVideoSizeControl</code>
 * implementations. The sizing methods are delegated to a
 * <code>VideoWindowBase</code>.
 */
class VideoSizeControlBase implements Destroyable, AWTVideoSizeControl {

	/**
	 * The handler that is attached to the <code>VideoSizeControl</code>
	 * implementation.
	 */
	private IServiceContentHandlerPtr handlerPtr;
	
	/**
	 * The control component, created on first request.
	 */
	private MediaSurface controlComponent;

	/**
	 * The <code>VideoWindowBase</code> that actually implements the
	 * video sizing methods
	 */
	private VideoWindowBase videoSizeHandler = null;

	/**
	 * Public constructor.
	 * 
	 * @param handlerPtr The handler which this VideoSizeControl is attached to
	 * @param videoSizeHandler the video size handling implementation to do the
	 * native video sizing
	 */
	public VideoSizeControlBase(IServiceContentHandlerPtr handlerPtr,
			final VideoWindowBase videoSizeHandler) {
		// Every sizing method delegates to videoSizeHandler, so a null handler makes each of them
		// throw NullPointerException.
		this.videoSizeHandler = videoSizeHandler;
		this.handlerPtr = handlerPtr;
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl#checkSize(javax.tv.media.AWTVideoSize)
	 */
	public AWTVideoSize checkSize(final AWTVideoSize size) {
		return videoSizeHandler.normalizeVideoSize(size);
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl#getDefaultSize()
	 */
	public AWTVideoSize getDefaultSize() {
		return videoSizeHandler.getNativeVideoSize();
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl#getSize()
	 */
	public AWTVideoSize getSize() {
		return videoSizeHandler.getCurrentVideoSize();
	}

	/**
	 * @see javax.tv.media.VideoSizeControl#getSourceVideoSize()
	 */
	public Dimension getSourceVideoSize() {
		return videoSizeHandler.getVideoDimension();
	}

	/**
	 * @see javax.tv.media.AWTVideoSizeControl#setSize(javax.tv.media.AWTVideoSize)
	 */
	public boolean setSize(final AWTVideoSize size) {
		return videoSizeHandler.applyVideoSize(size);
	}

	/**
	 * @see javax.tv.media.VideoSizeControl#getControlComponent()
	 */
	public Component getControlComponent() {
		// Built on the first request and reused afterwards, so all callers get the same
		// MediaSurface.
		if (controlComponent == null) {
			controlComponent = new MediaSurface(videoSizeHandler);
		}
		return controlComponent;
	}

	/**
	 * Returns the instance of the VideoWindowControl that belongs to the
	 * IServiceContentHandlerPtr of this VideoSizeControl.
	 * 
	 * @return <code>IVisualPlayerControlPtr</code>, the instance of the
	 *         VideoWindowControl
	 * 
	 * @throws IllegalStateException if the handler is a null pointer
	 */
	protected IVisualPlayerControlPtr getVideoWindowControl() {
		// A null handler pointer is an IllegalStateException. Subclasses call this before each
		// window access.
		if (handlerPtr.isNull()) {
			throw new IllegalStateException("handler.isNull() == true");
		}
		return handlerPtr.getServiceContentHandlerControl_VideoWindow();
	}

	/**
	 * @see com.pelbetia.astro.collector.Destroyable#destroy()
	 */
	public void destroy() {
		// Reset to video to its original size
		Rectangle originDestination = getDefaultSize().getSource();
		// Using the native source rectangle as both source and destination shows the video
		// unscaled, e.g. 0,0,720x480 mapped to 0,0,720x480. This goes through setSize, so a
		// subclass override decides what happens when no window exists.
		setSize(new AWTVideoSize(originDestination, originDestination));
	}

}
