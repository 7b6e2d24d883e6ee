/*
 * Derives a content type from the component tag carried in a transport stream locator, using the
 * same tag ranges as the dtv data source. The lifecycle methods do nothing and the duration is
 * unbounded.
 */
package com.pelbetia.astro.media.protocol.sbtvd_ts;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.Time;

public class DataSource extends javax.media.protocol.DataSource {

    public DataSource() {
    }

    public void setLocator(MediaLocator source){
         super.setLocator(source);
    }
    
    public String getContentType() {
        String remainder=getLocator().getRemainder();
        // The first two characters of the remainder are dropped and the rest is read as
        // hexadecimal, so a remainder of //1a gives tag 26, which is audio.
        String componentTagName=remainder.substring(2);
        String contentType="";
        // A tag that is not hexadecimal throws NumberFormatException out of this method.
        int componentTag=Integer.parseInt(componentTagName,16);
        
        String content_type="";
        
        // Map the hexadecimal component tag range to a content type
        if(0 <= componentTag && componentTag < 16) {
             content_type = "video.xsbtvd";
        } else if (16 <= componentTag && componentTag < 32) {
            content_type = "audio.xsbtvd";
        } else if (48 <= componentTag && componentTag < 57) {
            content_type = "subtitle.xsbtvd";
        } else {
            content_type = "video.xsbtvd";
        }
        
        return content_type;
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
