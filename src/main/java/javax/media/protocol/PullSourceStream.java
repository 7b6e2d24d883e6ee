package javax.media.protocol;

import java.io.IOException;

/**
 * A stream of media data that is read on demand.
 */
public interface PullSourceStream extends Controls {

    public ContentDescriptor getContentDescriptor();

    public long getContentLength();

    public boolean endOfStream();

    public boolean willReadBlock();

    public int read(byte[] buffer, int offset, int length) throws IOException;
}
