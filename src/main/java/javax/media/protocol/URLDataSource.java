/*
 * connect opens the URL and derives the content type from the connection's MIME type, falling back
 * to a guess from the URL's file name. getContentType needs a prior connect and throws an Error
 * otherwise. disconnect closes the connection's input stream and clears the flag, so a later
 * connect opens a new connection. start and stop do nothing, and no controls are offered.
 */
package javax.media.protocol;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;

/**
 * DataSource for any URL the platform can open; its content type comes from the connection's MIME
 * type.
 */
public class URLDataSource extends DataSource {

    protected URLConnection conn;
    protected ContentDescriptor contentType;
    protected boolean connected = false;

    public URLDataSource(URL url) throws IOException {
        setLocator(new MediaLocator(url));
    }

    public void connect() throws IOException {
        initCheck();
        // A repeated connect returns at once, keeping the first connection and content type.
        if (connected) {
            return;
        }
        conn = getLocator().getURL().openConnection();
        conn.connect();
        connected = true;
        String mimeType = conn.getContentType();
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(getLocator().getURL().getFile());
        }
        // For example, video/x-mpeg becomes video.x_mpeg. If both the header and the guess are
        // null, the stored content type is null.
        contentType = new ContentDescriptor(ContentDescriptor.mimeTypeToPackageName(mimeType));
    }

    public String getContentType() {
        if (!connected) {
            throw new Error("Source is unconnected.");
        }
        return contentType.getContentType();
    }

    public void disconnect() {
        if (connected) {
            try {
                conn.getInputStream().close();
            } catch (IOException e) {
                // nothing to release
            }
            connected = false;
        }
    }

    public void start() throws IOException {
    }

    public void stop() throws IOException {
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Object getControl(String controlType) {
        return null;
    }

    public Time getDuration() {
        return Duration.DURATION_UNKNOWN;
    }
}
