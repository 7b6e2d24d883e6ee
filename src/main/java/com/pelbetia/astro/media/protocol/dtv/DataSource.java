/*
 * Resolves the media content type of a digital TV locator by turning it into an SBTVD locator and
 * sorting its first component tag into video, audio or subtitle ranges. Connecting, starting and
 * stopping do nothing, there are no controls, and the duration is reported as unbounded.
 */
package com.pelbetia.astro.media.protocol.dtv;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

public class DataSource extends javax.media.protocol.DataSource {

    public DataSource() {
    }

    public void setLocator(MediaLocator source){
        super.setLocator(source);
    }

    public String getContentType() {
        String contentType = null;
        
        SBTVDLocator sbtvdLocator = null;
        try {
            // The locator's external form is parsed again through the JavaTV locator factory; if
            // it is malformed, the error is logged and the content type stays null.
            sbtvdLocator = (SBTVDLocator) LocatorFactory.getInstance().createLocator(getLocator().toExternalForm());
        } catch (MalformedLocatorException e) {
            Log.error(e, "Invalid locator: " + getLocator().toExternalForm());
        }

        if (sbtvdLocator != null) {
            int[] componentTags = sbtvdLocator.getComponentTags();
            // A missing or empty tag list gives -1, which matches no range, so it falls through to
            // video.
            int componentTag = (componentTags != null && componentTags.length > 0) ? componentTags[0] : -1;

            Log.trace("Component tag: " + componentTag);

            // Map the component tag range to a content type
            if (0 <= componentTag && componentTag < 16) {
                contentType = "video.xsbtvd";
            } else if (16 <= componentTag && componentTag < 32) {
                contentType = "audio.xsbtvd";
            } else if (48 <= componentTag && componentTag < 57) {
                contentType = "subtitle.xsbtvd";
            } else {
                // Tags 32 to 47, tags from 57 up and the -1 default all land here; for example,
                // tag 20 gives audio, 50 gives subtitle and 40 gives video.
                contentType = "video.xsbtvd";
            }
        }

        return contentType;
    }

    public Object getControl(String string) {
        return null;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Time getDuration() {
        return DURATION_UNBOUNDED;
    }

    public void connect() throws IOException {
    }

    public void disconnect() {
    }

    public void start() throws IOException {
    }

    public void stop() throws IOException {
    }
}
