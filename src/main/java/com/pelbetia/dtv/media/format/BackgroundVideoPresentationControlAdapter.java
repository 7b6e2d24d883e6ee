/*
 * Adapts a native service content handler to the background video presentation control by reading
 * and writing that handler's video window. Window methods first check the handler pointer and its
 * video-window control and throw IllegalStateException if either is null. A transformation maps
 * onto two window rectangles: its region is the crop source rectangle, and its position and
 * scaling set the on-screen window rectangle. Listeners are ignored and no control component is
 * offered.
 */
package com.pelbetia.dtv.media.format;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.geom.Point;
import com.sun.dtv.lwuit.geom.Rectangle;
import com.sun.dtv.media.format.BackgroundVideoPresentationControl;
import com.sun.dtv.media.format.Transformation;
import com.sun.dtv.media.format.VideoPresentationListener;
import com.pelbetia.astro.ILayerPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.SWIGRectangle;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.VideoES;
import com.pelbetia.astro.VideoESPtr;

import java.awt.Component;

public class BackgroundVideoPresentationControlAdapter 
implements BackgroundVideoPresentationControl
{
    private IServiceContentHandlerPtr adaptee;
    public BackgroundVideoPresentationControlAdapter(IServiceContentHandlerPtr adaptee) {
        // Keeps the pointer returned by clone_ptr rather than the caller's instance; a null
        // argument fails here with NullPointerException.
        this.adaptee = adaptee.clone_ptr();
    
    }
    //BackgroundVideoPresentationControl
    public Transformation getTransformation() {
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        IVisualPlayerControlPtr control = adaptee.getServiceContentHandlerControl_VideoWindow();
        if( control.isNull() ) {
            throw new IllegalStateException("result.isNull()" );
        }
        // The crop rectangle is the part of the source that is shown, and the window rectangle is
        // where it appears on screen.
        SWIGRectangle sourceRectangle = control.windowGetCropSrcRect();
        SWIGRectangle destRectangle = control.windowGetRect();
        Rectangle region = new Rectangle(sourceRectangle.getX(), sourceRectangle.getY(), 
                sourceRectangle.getWidth(), sourceRectangle.getHeight());
        // The cast to float comes before the division, so a 540-wide window over a 360-wide crop
        // gives 1.5 rather than the integer result 1; a zero-width crop gives infinity or NaN
        // instead of an exception.
        float horizontalScalingFactor = (float) destRectangle.getWidth()
                        /sourceRectangle.getWidth();
        float verticalScalingFactor = (float) destRectangle.getHeight()
                        /sourceRectangle.getHeight();
        // The position is the window origin, not the crop origin.
        Point position = new Point(destRectangle.getX(), destRectangle.getY());

        Transformation transformation = new Transformation(region,
        horizontalScalingFactor,
                        verticalScalingFactor, position);
        return transformation;
    }

    public Transformation setTransformation(Transformation t, boolean animate) {
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        IVisualPlayerControlPtr control = adaptee.getServiceContentHandlerControl_VideoWindow();
        if( control.isNull() ) {
            throw new IllegalStateException("result.isNull()" );
        }
        Rectangle rectangle     = t.getRegion();
        float horizontalScalingFactor   = t.getHorizontalScalingFactor();
        float verticalScalingFactor     = t.getVerticalScalingFactor();
        Point position                  = t.getPosition();

        int width   = rectangle.getSize().getWidth();
        int height  = rectangle.getSize().getHeight();
        
        // The crop is written before the window because the window size is derived from the region
        // size: width 360 with factor 1.5 gives 540, and the int cast truncates fractional pixels
        // toward zero.
        control.windowSetCropSrcRect(rectangle.getX(), 
                                     rectangle.getY(), 
                                     width, 
                                     height);
        
        control.windowSetRect(position.x, 
                              position.y, 
                              (int)(width*horizontalScalingFactor), 
                              (int)(height*verticalScalingFactor));

       // Reads both rectangles back, so the result reflects what the window accepted rather than
       // echoing t.
       return getTransformation();
    }

    //VideoPresentationControl
    public void addVideoPresentationListener(
                    VideoPresentationListener videoPresentationListener) {
        // listeners are not supported
    }

    /**
     * Both active-video rectangles report the whole window rectangle.
     */
    public Rectangle getActiveVideoOnScreenRectangle() {
        return getTotalVideoRectangle();
    }

    public Rectangle getActiveVideoRectangle() {
        return getTotalVideoRectangle();
    }
    /**
     * The actual size is the window's on-screen size, not the stream's size.
     */
    public Dimension getActualVideoSize(){
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        IVisualPlayerControlPtr control = adaptee.getServiceContentHandlerControl_VideoWindow();
        if( control.isNull() ) {
            throw new IllegalStateException("result.isNull()" );
        }
        SWIGRectangle destRectangle = control.windowGetRect();
        return new Dimension(destRectangle.getWidth(), 
                             destRectangle.getHeight());
    }
    
    /**
     * The decoded size comes from the layer's screen format, so it is the layer's size rather than
     * the stream's.
     */
    public Dimension getDecodedVideoSize()
    {
        if( adaptee.isNull() ) {
            throw new IllegalStateException("handler.isNull()" );
        }
        IVisualPlayerControlPtr control = adaptee.getServiceContentHandlerControl_VideoWindow();
        if( control.isNull() ) {
            throw new IllegalStateException("control.isNull()" );
        }
        ILayerPtr layer = control.getVisualPlayerLayer();
        if( layer.isNull() ) {
            throw new IllegalStateException("layer.isNull()" );
        }
        
        int width = layer.getScreenFormat().getWidth();
        int height = layer.getScreenFormat().getHeight();

        return new Dimension(width, height);
    }
    
    /**
     * Returns a fixed list of eight factors from 0.25 to 2 in steps of 0.25, built fresh on each
     * call so changes by a caller do not affect later results.
     */
    public float[] getHorizontalScalingFactors() {
        return new float []{0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    }
    /**
     * The input size comes from the video elementary stream; content that is not video throws
     * before the cast.
     */
    public Dimension getInputSize() {
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        ServiceContentPtr content = adaptee.getServiceContent();
        if( content.isVideo() == false ) {
            throw new IllegalStateException("!content.isVideo()" );
        }
        VideoESPtr video = VideoES.dynamic_pointer_cast_to_VideoES(content);
        return new Dimension(video.getVideoWidth(), 
                             video.getVideoHeight());
    }
    /**
     * Unlike getTransformation, this reports only the window rectangle and ignores the crop.
     */
    public Rectangle getTotalVideoRectangle() {
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        IVisualPlayerControlPtr control = adaptee.getServiceContentHandlerControl_VideoWindow();
        if( control.isNull() ) {
            throw new IllegalStateException("result.isNull()" );
        }
        SWIGRectangle rectangle = control.windowGetRect();
        return new Rectangle( rectangle.getX(), 
                              rectangle.getY(), 
                              rectangle.getWidth(), 
                              rectangle.getHeight());
    }

    public float[] getVerticalScalingFactors() {
        return new float [] {0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};
    }

    public void removeVideoPresentationListener(VideoPresentationListener videoPresentationListener 
     ) {
        // listeners are not supported
    }

    /**
     * No GUI component is provided, so callers always get null.
     */
    public Component getControlComponent() {
        return null;
    }
}
