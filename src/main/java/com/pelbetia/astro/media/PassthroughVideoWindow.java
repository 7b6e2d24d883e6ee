package com.pelbetia.astro.media;

import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.SWIGRectangle;

import java.awt.Rectangle;

/**
 * Video window whose caller and display coordinates are identical. Every conversion returns its
 * argument unchanged.
 */
public class PassthroughVideoWindow extends VideoWindowBase {

	public PassthroughVideoWindow(final IServiceContentHandlerPtr serviceContentHandler) {
		super(serviceContentHandler);
	}
	
	protected Rectangle toDisplayRect(final Rectangle clip) {
		
		// This returns the same Rectangle instance, not a copy, so changing the result changes the
		// caller's rectangle.
		final Rectangle returnValue = clip;
		
		return returnValue;
	}

	protected Rectangle fromDisplayRect(final Rectangle clip) {
		
		final Rectangle returnValue = clip;
		
		return returnValue;
	}

	protected int scaleX(final int x) {
		return x;
	}

	protected int scaleWidth(final int x) {
		return x;
	}

	protected int scaleY(final int y) {
		return y;
	}

	protected int scaleHeight(final int y) {
		return y;
	}
	
    /**
     * Changes the size and location of this window.
     * @param x The new x value of the location of the window in pixels
     * @param y The new y value of the location of the window in pixels
     * @param width The new width of the window in pixels
     * @param height The new height of the window in pixels
     */
    public void setWindowBounds(int x, int y, int width, int height) {
    	
    	
    	// Unlike the base class, this sets dimensions and resizes instead of calling
    	// windowSetRect, and it never calls windowRefresh.
    	this.visualPlayerControl.windowSetDimensions(width, height);
    	
    	this.visualPlayerControl.resize(x, y, width, height);
		
    }
    
    /**
     * Returns the current window bounds of this window.
     * @return the current window bounds
     */
    public Rectangle getWindowBounds() {
    	
        
    	final SWIGRectangle rect = this.visualPlayerControl.windowGetRect();
        
        return fromDisplayRect(new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

}
