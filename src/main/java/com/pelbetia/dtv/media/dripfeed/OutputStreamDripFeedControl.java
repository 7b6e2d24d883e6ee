package com.pelbetia.dtv.media.dripfeed;

import com.sun.dtv.media.dripfeed.DripFeedControl;

import java.awt.Component;
import java.io.OutputStream;

/**
 * Wraps the stream passed to the constructor, which is never replaced. No user interface is
 * offered, so getControlComponent always returns null.
 */
public class OutputStreamDripFeedControl 
    implements DripFeedControl {

    /**
     * Construct <code>OutputStreamDripFeedControl</code> object.
     * @param outputStream OutputStream to load media
     */
    public OutputStreamDripFeedControl(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
    /**
     * Get OutputStream to load media
     * @return OutputStream
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Get component containing an gui for controlling drip-feed loading.
     * @return Component
     */
    public Component getControlComponent() {
        return null;
    }

    private OutputStream outputStream;
}
