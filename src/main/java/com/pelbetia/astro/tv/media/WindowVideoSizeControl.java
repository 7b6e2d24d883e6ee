package com.pelbetia.astro.tv.media;

import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.SWIGRectangle;
import com.pelbetia.astro.media.PassthroughVideoWindow;
import com.fendavel.util.Log;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

/**
 * Implementation of a <code>VideoSizeControl</code> that sizes the video
 * window of the handler directly, backed by a
 * <code>PassthroughVideoWindow</code>.
 */
public class WindowVideoSizeControl extends VideoSizeControlBase {

	/**
	 * Constructor which simply passes all parameters to the superclass
	 * constructor.
	 * 
	 * @param handler The handler which this VideoSizeControl is attached to
	 */
	public WindowVideoSizeControl(final IServiceContentHandlerPtr handler) {
		// Inherited methods that are not overridden here, such as checkSize, getDefaultSize and
		// getControlComponent, go to the PassthroughVideoWindow.
		super(handler, new PassthroughVideoWindow(handler));
	}

	/**
	 * Return the current AWTVideoSize, based on the window's rectangle.
	 * 
	 * @return an AWTVideoSize whose source and destination are the window's
	 *         rectangle
	 */
	public AWTVideoSize getSize() {
		IVisualPlayerControlPtr videoWindow = getVideoWindowControl();
		// A missing window here is an IllegalStateException, whereas setSize returns false in the
		// same case.
		if ((videoWindow == null) || videoWindow.isNull()) {
			throw new IllegalStateException("videoWindow.isNull() == true || "
					+ "videoWindow == " + videoWindow);
		}
		SWIGRectangle rect = videoWindow.windowGetRect();
		Rectangle windowRect = new Rectangle(rect.getX(), rect.getY(), rect
				.getWidth(), rect.getHeight());
		// Source and destination are the same window rectangle, so the reported size never shows
		// scaling or cropping.
		return new AWTVideoSize(windowRect, windowRect);
	}

	/**
	 * @see javax.tv.media.VideoSizeControl#getSourceVideoSize()
	 */
	public Dimension getSourceVideoSize() {
		// Taken from the default size's source rectangle rather than from the delegate's video
		// dimension.
		final Rectangle nativeSize = getDefaultSize().getSource();
		return new Dimension(nativeSize.width, nativeSize.height);
	}

	/**
	 * Realize the AWT Video Size.
	 * 
	 * @param size The AWTVideoSize to realize
	 * 
	 * @return <code>true</code> if the video window was resized,
	 *         <code>false</code> if no video window is available
	 */
	public boolean setSize(final AWTVideoSize size) {
		Log.trace("Setting AWTVideoSize...");
		if (size == null) {
			throw new NullPointerException("AWTVideoSize object is NULL!");
		}
		IVisualPlayerControlPtr videoWindow = getVideoWindowControl();
		if ((videoWindow == null) || videoWindow.isNull()) {
			Log.error("videoWindow.isNull() == true || " + "videoWindow == "
					+ videoWindow);
			return false;
		}
		// Only the destination is applied; the source rectangle of the argument is ignored.
		final Rectangle windowDest = size.getDestination();
		videoWindow.windowSetRect(windowDest.x, windowDest.y, windowDest.width,
				windowDest.height);
		videoWindow.windowRefresh();

		return true;
	}

}
