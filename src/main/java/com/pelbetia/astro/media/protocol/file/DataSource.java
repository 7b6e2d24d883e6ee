/*
 * Checks that the file named by a media locator can be found, first under the DSMCC root of the
 * running Java application and then among persistent files. If neither exists, connect fails with
 * an IOException. The content type is fixed, and the other data source methods do nothing.
 */
package com.pelbetia.astro.media.protocol.file;

import com.pelbetia.astro.File;
import com.pelbetia.astro.FilePtr;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.Time;

public class DataSource extends javax.media.protocol.DataSource {

    public DataSource() {
    }

    public void connect() throws IOException {
        MediaLocator mediaLocator = getLocator();

        String filePath = mediaLocator.getRemainder();
        String scheme = mediaLocator.getProtocol();
        
        JavaContextProxyPtr jcProxy = ServiceSelectionHelper.getJavaContextProxy();
        String dsmccRoot = jcProxy.getJavaAppRunningContextPtr().getRootDscmcc();
        // The locator remainder is appended directly to the DSMCC root, so a remainder of
        // /app/logo.png under the root /dsmcc gives /dsmcc/app/logo.png.
        FilePtr file = jcProxy.getFilePtr(dsmccRoot + filePath);   
        Log.debug("DSMCC file path: " + dsmccRoot + filePath);
        
        if (file.isNull() || !file.exists()) {
//          Try to access file from persistent files
            if (!scheme.equals("file")) {
                scheme = "file";
            }
            String filePathInPersistentRoot = scheme + "://" + filePath;
            Log.debug("Persistent file path: " + filePathInPersistentRoot);
            FilePtr persistentFile = File.getFile(filePathInPersistentRoot); 
            if (persistentFile.isNull() || !persistentFile.exists()) {
                Log.error("Could not create File for locator");
                throw new IOException("Could not create File for locator");
            }
            Log.debug("Local file path: " + persistentFile);
        }
    }

    public void disconnect() {
    }

    public String getContentType() {
        Log.info("ops");
        // The same type is returned for every locator, without looking at the file.
        return "application.xtqtvdfile";
    }

    public void start() throws IOException {
    }

    public void stop() throws IOException {
    }

    public Object getControl(String string) {
        return null;
    }

    public Object[] getControls() {
        return null;
    }

    public Time getDuration() {
        return null;
    }
}
