package com.pelbetia.dtv.media.format;

import com.sun.dtv.media.format.Transformation;
import com.sun.dtv.media.format.VideoFormatControl;
import com.sun.dtv.media.format.VideoFormatListener;
import com.pelbetia.astro.ILayerPtr;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IVisualPlayerControlPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.VideoES;
import com.pelbetia.astro.VideoESPtr;

import java.awt.Component;

/**
 * Video Format Control backed by a service content handler.
 * Only the original aspect ratio of the decoded stream is reported;
 * the other values are not available and listeners are ignored.
 */
public class VideoFormatControlAdapter 
            implements VideoFormatControl
{
    private IServiceContentHandlerPtr adaptee;
    
    public VideoFormatControlAdapter(IServiceContentHandlerPtr adaptee)
    {
        // Keeps its own handle from clone_ptr. A handle that wraps nothing is only caught later by
        // isNull().
        this.adaptee = adaptee.clone_ptr();
    }

    /**
     * Listeners are not supported; does nothing.
     */
    public void addVideoFormatListener(VideoFormatListener videoFormatListener) 
    {
    }

    /**
     * Gets the screen format definition for the currently
     * active presentation of a media
     * 
     * @return always 0
     */
    public int getActiveFormatDefinition() 
    {    
    
        // The screen format definition is not available, so 0 is reported.
        return 0;
    }

    /**
     * Gets the active display aspect ratio of the presentation.
     * Checks that the video window and its layer are available.
     * 
     * @return always 0
     */
    public int getAspectRatio() 
    {    
        // The value is fixed, but the checks still throw IllegalStateException when there is no
        // handler, video window or layer.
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
     
        return 0;
    }

    /**
     * Gets the format definition of the video output
     * from the decoder
     * 
     * @return always 0
     */
    public int getDecoderFormatDefinition() 
    {
        return 0;
    }

    /**
     * Gets the original video aspect ratio the decoder perceives
     * from the decoded stream
     * 
     * @return 43 for 4:3, 169 for 16:9, otherwise 0
     */
    public int getOriginalAspectRatio() 
    {
    
        if( adaptee.isNull() ) {
            throw new IllegalStateException("adaptee.isNull()" );
        }
        ServiceContentPtr content = adaptee.getServiceContent();
        // The cast below is done only after isVideo() confirms the content is a video stream.
        if( content.isVideo() == false ) {
            throw new IllegalStateException("!content.isVideo()" );
        }
        VideoESPtr video = VideoES.dynamic_pointer_cast_to_VideoES(content);
        VideoES.AspectRatio_t aspectRatio = video.getAspectRatio();
        // The wrapped enum values are compared by their numeric value. Only 4:3 and 16:9 are
        // mapped, so any other ratio gives 0.
        if( aspectRatio.swigValue() == VideoES.AspectRatio_t.AspectRatio_4_3.swigValue() ) {
            return 43;
        }
        if( aspectRatio.swigValue() == VideoES.AspectRatio_t.AspectRatio_16_9.swigValue() ) {
            return 169;
        }
        return 0;
    }

    /**
     * Gets the transformation associated with a screen format definition.
     *
     * @param formatDefinition the screen format definition
     * @return always null
     */
    public Transformation getTransformation(int formatDefinition) 
    {
        // Transformations for a format definition are not available here.
        return null;
    }

    /**
     * Listeners are not supported; does nothing.
     */
    public void removeVideoFormatListener(VideoFormatListener videoFormatListener) 
    {
    }
    
    public java.awt.Component getControlComponent(){
        return null;
    }
}
