/*
 * An abstract media source that holds one locator and leaves content type, connection, and start
 * and stop behaviour to subclasses. The locator comes from the one-argument constructor or a later
 * setLocator call, and initCheck lets subclasses refuse work until it exists.
 */
package javax.media.protocol;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;

public abstract class DataSource implements Duration, Controls {
    private MediaLocator locator = null;

    public DataSource() {
    }

    public DataSource(MediaLocator source) {
        setLocator(source);
    }

    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;

    public void setLocator(MediaLocator source) {
        // Only a non-null locator blocks later calls, so passing null leaves the field unset and a
        // following setLocator still succeeds.
        if (locator == null) {
            this.locator = source;
        } else {
            throw new AssertionError("WARNING: This DataSource has a Locator already!");
        }
    }

    public MediaLocator getLocator() {
        return locator;
    }

    protected void initCheck() {
        if (locator == null) {
            throw new Error("WARNING: DataSource is not initialized!");
        }
    }
}
