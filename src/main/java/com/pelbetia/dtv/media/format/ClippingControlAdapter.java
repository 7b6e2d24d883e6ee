package com.pelbetia.dtv.media.format;

import com.sun.dtv.lwuit.geom.Rectangle;
import com.sun.dtv.media.format.ClippingControl;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.SWIGRectangle;

import java.awt.Component;

public class ClippingControlAdapter 
implements ClippingControl 
{
    
    private IServiceContentHandlerPtr adaptee;
    
    public ClippingControlAdapter(IServiceContentHandlerPtr adaptee) 
    {
        // Keeps its own handle from clone_ptr. A handle that wraps nothing is reported on first
        // use, not here.
        this.adaptee = adaptee.clone_ptr();
    }
    /**
     * Gets the region in the video bitstream to be clipped
     *
     * @return a <code>Rectangle</code> giving the size 
     * and origin of clipped region
     */
    public Rectangle getRegion() 
    {
        SWIGRectangle rectangle = getVideoWindowControl().windowGetCropSrcRect();
        return new Rectangle(rectangle.getX(), rectangle.getY(),
                             rectangle.getWidth(), rectangle.getHeight());
    }

    /**
     * Sets the region in the video bitstream to be clipped.
     * The value returned is read back from the video window, so it
     * may not exactly match the value requested.
     * @param rectangle that contains the x, y coordinates of origin
     * and width, height of region to clip, relative to the source image.
     * @return a <code>Rectangle</code> that represents 
     * the actual region after clipping
     */
    public Rectangle setRegion(Rectangle rectangle) {
        // Width and height come from the rectangle's size.
        getVideoWindowControl().windowSetCropSrcRect(rectangle.getX(), 
                                                     rectangle.getY(), 
                                                     rectangle.getSize().getWidth(), 
                                                     rectangle.getSize().getHeight());
        return getRegion();
    }
    /**
     * Get Control UI component
     * @return always null
     */
    public Component getControlComponent() {
        return null;
    }
    /**
     * All video window access goes through here, so an empty handler or window gives
     * IllegalStateException and not a native call.
     */
    private IVisualPlayerControlPtr getVideoWindowControl() {
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        IVisualPlayerControlPtr control = adaptee.getServiceContentHandlerControl_VideoWindow();
        if( control.isNull() ) {
            throw new IllegalStateException("result.isNull()" );
        }
        return control;
    }
}
