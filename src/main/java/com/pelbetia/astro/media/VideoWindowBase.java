/*
 * Drives a native video window through a visual player control taken from a service content
 * handler, converting between caller and display coordinates with methods that subclasses supply.
 * Getters mostly read the control's window rectangle and convert it back to caller coordinates.
 * Writes to that rectangle are converted first and followed by windowRefresh. AWTVideoSize
 * requests are normalized by clamping and snapping to the graphics resolution, then written as a
 * crop source rectangle and a destination rectangle.
 */
package com.pelbetia.astro.media;

import com.pelbetia.astro.IGraphicLayer;
import com.pelbetia.astro.ILayerPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.SWIGRectangle;
import com.pelbetia.astro.ScreenFormatPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.VideoES;
import com.pelbetia.astro.VideoESPtr;
import com.fendavel.util.Log;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

public abstract class VideoWindowBase {

	/**
	 * Defaults to true; when false, normalizeVideoSize and getCurrentVideoSize fall back to the
	 * native source rectangle, and applyVideoSize refuses any source that differs from it.
	 */
	private boolean cropSupported = true;

	/**
	 * Native window control fetched in the constructor, which rejects a null pointer; protected so
	 * subclasses can call it directly.
	 */
	protected IVisualPlayerControlPtr visualPlayerControl;

	private IServiceContentHandlerPtr serviceContentHandler;
	
	public VideoWindowBase(final IServiceContentHandlerPtr serviceContentHandler) {
		this.serviceContentHandler = serviceContentHandler;
	
		// Both the handler and the control it yields are checked with isNull, so a null native
		// pointer fails construction instead of failing later inside a window call.
		if (serviceContentHandler.isNull()) {
			throw new NullPointerException("serviceContentHandler is null");
		} else {
			this.visualPlayerControl = serviceContentHandler.getServiceContentHandlerControl_VideoWindow();
			
			if (this.visualPlayerControl.isNull()) {
				throw new NullPointerException("videoWindow parameter is NULL!!!");
			}
		}
		
		// Only a non-blank value overrides the default; Boolean.valueOf gives true just for "true"
		// in any case, so any other non-blank value turns cropping off.
		final String classProperty = System.getProperty("com.pelbetia.astro.media.isCropSupported");
		
		if(classProperty != null && classProperty.trim().length() > 0){
			this.cropSupported = Boolean.valueOf(System.getProperty("com.pelbetia.astro.media.isCropSupported")).booleanValue();
		}
	}
	
    public Rectangle getWindowBounds() {
        final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
        return fromDisplayRect(new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }

    public void setWindowBounds(int x, int y, int width, int height) {
    	
    	// The request is in caller coordinates and is mapped to display coordinates before it
    	// reaches the control; windowRefresh then applies it.
    	final Rectangle requestRect = new Rectangle(x, y, width, height);
    	
    	final Rectangle equivRect = this.toDisplayRect(requestRect);
    	
    	this.visualPlayerControl.windowSetRect(equivRect.x, equivRect.y, equivRect.width, equivRect.height);
    	
    	this.visualPlayerControl.windowRefresh();
    }

    public boolean containsPoint(int x, int y) {
    	final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
    	
    	final Rectangle rect = this.fromDisplayRect(new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    	
    	// Edges are inclusive on all four sides, so a window at x 10 with width 100 contains x
    	// 110.
    	final int left = rect.x;
    	final int top = rect.y;
    	final int right = left + rect.width;
    	final int bottom = top + rect.height;
    	return x >= left && x <= right && y >= top && y <= bottom;
    }

    public Rectangle fillWindowBounds(Rectangle bounds) {
    	final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
    	
    	final Rectangle rect = this.fromDisplayRect(new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    	
        // A supplied rectangle is overwritten in place and returned, letting callers reuse one
        // instance; null yields a new rectangle.
        if (bounds == null) {
            bounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
        } else {
        	bounds.setBounds(rect.x, rect.y, rect.width, rect.height);
        }
        
        return bounds;
    }

    public int getWindowHeight() {
        final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
        return (this.scaleHeight(r.getHeight()));
    }

    public Point getWindowLocation() {
    	return this.getWindowOrigin();
    }

    /**
     * Returns the control's raw display x and y, with no conversion to caller coordinates.
     */
    public Point getWindowOrigin() {
    	final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
    	final int x = r.getX();
    	final int y = r.getY();
    	return new Point(x, y);
    }

    public Dimension getWindowDimension() {
    	return this.getWindowSize();
    }

    public Dimension getVisibleSize() {
    	return this.getWindowSize();
    }

    public Dimension getDisplaySize() {
    	return this.getWindowSize();
    }
    
    public Dimension getWindowSize() {
        final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
        
        final Rectangle rect = this.fromDisplayRect(new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        
        return new Dimension(rect.width, rect.height);
    }

    public Dimension fillWindowSize(final Dimension size) {
        final Dimension windowSize = getWindowSize();
        
        if(size != null) {
        	size.setSize(windowSize.width, windowSize.height);
        	return size;
        }
        
        return windowSize;
    }

    public int getWindowWidth() {
        final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
        return scaleWidth(r.getWidth());
    }

    public int getWindowX() {
        final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
        return scaleWidth(r.getX());
    }

    public int getWindowY() {
        final SWIGRectangle r = this.visualPlayerControl.windowGetRect();
        return (scaleHeight(r.getY()));
    }

    public boolean isWindowVisible() {
    	return this.visualPlayerControl.windowIsVisible();
    }

    public boolean isVisible() {
    	return this.visualPlayerControl.windowIsVisible();
    }

    public void setWindowPosition(int x, int y) {
        // Only the origin changes: x and y are converted with scaleX and scaleY, while the current
        // display width and height are read back from the control unchanged.
        int dispY = scaleY(y);
        int dispX = scaleX(x);
        this.visualPlayerControl.windowSetRect(dispX, dispY, this.visualPlayerControl.windowGetRect().getWidth(), this.visualPlayerControl.windowGetRect().getHeight());
        this.visualPlayerControl.windowRefresh();
    }

    public void setWindowCropSize(int width, int height) {
    	
        final SWIGRectangle src = this.visualPlayerControl.windowGetRect();
        
        final int srcX = src.getX();
        final int srcY = src.getY();
        final int srcWidth = src.getWidth();
        final int srcHeight = src.getHeight();
        
        // The current display rectangle becomes the crop source as is, while the new window keeps
        // the caller-space origin with the requested size and goes through toDisplayRect. With
        // identity conversions, a window at (100, 50, 400, 300) and a call with 200 by 150 crop
        // from (100, 50, 400, 300) and place the window at (100, 50, 200, 150).
        final Rectangle dispSrc = new Rectangle(srcX, srcY, srcWidth, srcHeight);
        final Rectangle callerSrc = this.fromDisplayRect(new Rectangle(dispSrc));
        final Rectangle dispDest = new Rectangle(callerSrc.x, callerSrc.y, width, height);
        
        final Rectangle fromClip = dispSrc;
        
        this.visualPlayerControl.windowSetCropSrcRect(fromClip.x, fromClip.y, fromClip.width, fromClip.height);
        
        final Rectangle toClip = this.toDisplayRect(dispDest);
        
        this.visualPlayerControl.windowSetRect(toClip.x, toClip.y, toClip.width, toClip.height);
        this.visualPlayerControl.windowRefresh();
    }

    public void setWindowVisible(final boolean visible) {
    	this.visualPlayerControl.windowSetVisible(visible);
    	this.visualPlayerControl.windowRefresh();
    }

    public AWTVideoSize getNativeVideoSize() {
    	
        Rectangle source = null;
        Rectangle dest   = null;
        final VideoESPtr videoSample = this.getVideoES();
        
        // When the service content does not cast to a video stream, both rectangles are the full
        // screen at the origin; otherwise the source is the stream's width and height at the
        // origin and the destination is the current window.
        if(videoSample.isNull()){
        	final Dimension screenDimension = getScreenDimension().getSize();
        	source = new Rectangle(0, 0, screenDimension.width, screenDimension.height);
        	dest = new Rectangle(0, 0, screenDimension.width, screenDimension.height);
        } else {
        	source = this.fromDisplayRect(new Rectangle(0, 0, videoSample.getVideoWidth(), videoSample.getVideoHeight()));
            final SWIGRectangle s = this.visualPlayerControl.windowGetRect();
            dest = this.fromDisplayRect(new Rectangle(s.getX(), s.getY(), s.getWidth(), s.getHeight()));
        }  
        
        return new AWTVideoSize(source, dest);    
    }

    public AWTVideoSize normalizeVideoSize(final AWTVideoSize sz) {
    	
    	if (sz == null) {
    		throw new NullPointerException("AWTVideoSize object is NULL!");
    	}

    	// Copies are taken because clampRect changes its argument in place, which keeps the
    	// caller's AWTVideoSize untouched.
    	final Rectangle source = new Rectangle(sz.getSource());
    	final Rectangle dest = new Rectangle(sz.getDestination());

    	final int width = IGraphicLayer.getHorizontalRes();
    	final int height = IGraphicLayer.getVerticalRes();
    	
    	final Rectangle clampedSource;
    	
    	// Without crop support the requested source is replaced by the native one, so a request
    	// whose source differs from native normalizes to a different value and applyVideoSize
    	// rejects it.
    	if(this.cropSupported == true){
    		clampedSource = clampRect(source, width, height);
    	} else {
    		clampedSource = this.getNativeVideoSize().getSource();
    	}
    	
    	final Rectangle clampedDest = clampRect(dest, width, height);

    	return new AWTVideoSize(clampedSource, clampedDest);
    }

    public AWTVideoSize getCurrentVideoSize() {
        Log.trace("Getting AWTVideoSize...");
        Rectangle source = null;
        final SWIGRectangle s = this.visualPlayerControl.windowGetCropSrcRect();
        // The stored crop rectangle is used only when cropping is supported and the control
        // returns one; otherwise the native source is reported.
        if(this.cropSupported == true && s != null) {
            source = this.fromDisplayRect(new Rectangle(s.getX(), s.getY(), s.getWidth(), s.getHeight()));
        } else {
        	source = this.getNativeVideoSize().getSource();
        }
        final SWIGRectangle d = this.visualPlayerControl.windowGetRect();
        Rectangle dest = this.fromDisplayRect(new Rectangle(d.getX(), d.getY(), d.getWidth(), d.getHeight()));
        return new AWTVideoSize(source, dest);                
    }
    
    public boolean applyVideoSize(final AWTVideoSize sz) {
        Rectangle source, dest;
        boolean ret = true;

        if (sz == null) {
        	throw new NullPointerException("AWTVideoSize object is NULL!");
        }

		// Only an already normalized request is accepted: on a 1280 by 720 screen a destination at
		// x -5 normalizes to x 0, the two sizes differ and false is returned.
		if (!sz.equals(this.normalizeVideoSize(sz))) {
			Log.error("wrong size check it! sz=" + sz);
			return false;	                
		}

        source = sz.getSource();
        dest = sz.getDestination();

        if ( source.height == 0 || source.width == 0 ||
                dest.height == 0 || dest.width == 0) {
            return false;
        }
        
        try {
			
			// The crop source is written only when it differs from the native source; a
			// native-sized request leaves whatever crop rectangle the control already holds.
			if (!sz.getSource().equals(getNativeVideoSize().getSource())) {
				
				if(this.cropSupported == false){
					Log.error("Crop not supported! sz=" + sz);
					return false;
				}
				
				final Rectangle fromSourceClip;
				fromSourceClip = this.toDisplayRect(sz.getSource());
				
				this.visualPlayerControl.windowSetCropSrcRect(fromSourceClip.x, fromSourceClip.y, fromSourceClip.width, fromSourceClip.height);
			}

			final Rectangle toDestClip = this.toDisplayRect(sz.getDestination());
			this.visualPlayerControl.windowSetRect(toDestClip.x, toDestClip.y, toDestClip.width, toDestClip.height);
			this.visualPlayerControl.windowRefresh();
			
			
		} catch (ArithmeticException e) {
			// Any ArithmeticException from the conversions or control calls is logged and reported
			// as false; other exceptions propagate.
			Log.error(e);
			ret = false;
		}
		
        return ret;     
    }

    public Dimension getVideoDimension() {
    	
    	final VideoESPtr videoSample = this.getVideoES();
    	
    	// Returns the stream's own width and height unconverted, and throws IllegalStateException
    	// when no video stream is available.
    	if(videoSample.isNull()){
    		throw new IllegalStateException("videoES.isNull() == true");
    	}
    	
        final Dimension result = new Dimension();
        
        result.width = videoSample.getVideoWidth();
        result.height = videoSample.getVideoHeight();
        
        return result;
    }

    protected abstract Rectangle toDisplayRect(final Rectangle clip);

    protected abstract Rectangle fromDisplayRect(final Rectangle clip);

    /**
     * scaleX and scaleY convert caller values for setWindowPosition, while scaleWidth and
     * scaleHeight convert display values for the single-value getters.
     */
    protected abstract int scaleX(final int x);
    
    protected abstract int scaleY(final int y);
    
    protected abstract int scaleWidth(final int x);
    
    protected abstract int scaleHeight(final int y);
	
	protected Dimension getVisualPlayerDimension() {
		
		final Dimension returnValue;
		
		// Reads the size from the visual player's layer screen format; a missing or null layer
		// raises NullPointerException.
		final ILayerPtr videoLayer = this.visualPlayerControl.getVisualPlayerLayer();
		
		if(videoLayer == null || videoLayer.isNull()){
			throw new NullPointerException("visualPlayer is null");
		} else {
			final ScreenFormatPtr screenFormatPtr = videoLayer.getScreenFormat();
			returnValue = new Dimension(screenFormatPtr.getWidth(), screenFormatPtr.getHeight());
		}
		
		return returnValue;
	}

	protected Dimension getScreenDimension() {
		return new Dimension(IGraphicLayer.getHorizontalRes(), IGraphicLayer.getVerticalRes());
	}
	
	private VideoESPtr getVideoES(){
		final VideoESPtr returnValue;
		// Service content is looked up on every call; missing content throws, while content that
		// is not a video stream yields a pointer whose isNull is true, which callers check.
		final ServiceContentPtr serviceContentPtr = this.serviceContentHandler.getServiceContent();
	
		if(serviceContentPtr.isNull()){
			throw new IllegalStateException("ServiceContent is null");
		} else {
			returnValue = VideoES.dynamic_pointer_cast_to_VideoES(serviceContentPtr);
		}
		
		return returnValue;
	}
	
	// Clamps the rectangle in place to the screen and snaps values that lie within 1% of 0, half or the full extent.
	private Rectangle clampRect(final Rectangle rect, final int w, final int h) {
		// First pass: pull the origin into 0..w and 0..h, make negative sizes zero, and trim the
		// size so the rectangle ends at or before the right and bottom edges.
		if (rect.x < 0)
			rect.x = 0;
		if (rect.x > w)
			rect.x = w;
		if (rect.y < 0)
			rect.y = 0;
		if (rect.y > h)
			rect.y = h;
		if (rect.width < 0)
			rect.width = 0;
		if (rect.height < 0)
			rect.height = 0;
		if (rect.width + rect.x > w)
			rect.width = w - rect.x;
		if (rect.height + rect.y > h)
			rect.height = h - rect.y;

		// Second pass, with the 1% tolerance from isNearEdge: on a width of 1280 anything under
		// 12.8 pixels away snaps, so x 645 becomes 640 and width 1270 becomes 1280.
		if (rect.x != 0 && isNearEdge(rect.x, 0, w)) rect.x = 0;
		if (rect.y != 0 && isNearEdge(rect.y, 0, h)) rect.y = 0;
		if (rect.x != w/2 && isNearEdge(rect.x, w / 2, w)) rect.x = w/2;
		if (rect.y != h/2 && isNearEdge(rect.y, h / 2, h)) rect.y = h/2;
		if (rect.x != w && isNearEdge(rect.x, w, w)) rect.x = w;
		if (rect.y != h && isNearEdge(rect.y, h, h)) rect.y = h;
		if (rect.width != 0 && isNearEdge(rect.width, 0, w)) rect.width = 0;
		if (rect.height != 0 && isNearEdge(rect.height, 0, h)) rect.height = 0;
		if (rect.width != w/2 && isNearEdge(rect.width, w / 2, w)) rect.width = w/2;
		if (rect.height != h/2 && isNearEdge(rect.height, h / 2, h)) rect.height = h/2;
		if (rect.width != w && isNearEdge(rect.width, w, w)) rect.width = w;
		if (rect.height != h && isNearEdge(rect.height, h, h)) rect.height = h;

		// A zero width or height, including one produced by snapping, is read as the full extent
		// from the origin, so width 8 on 1280 snaps to 0 and then becomes 1280 at x 0.
		if (rect.width == 0) {
			rect.width = w;
			rect.x = 0;
		}
		if (rect.height == 0) {
			rect.height = h;
			rect.y = 0;
		}
		return rect;
	}
	
	private boolean isNearEdge(final int size, final int point, final int extent) {
		// Compares the distance as a fraction of the extent in double arithmetic; with extent 0
		// the ratio is infinity or NaN, and neither counts as near.
		final double ratio = (double) Math.abs(size - point) / extent;
		final boolean returnValue = (ratio < 0.01);
		return returnValue;
	
	}
}
