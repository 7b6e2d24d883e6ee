package javax.media;

import java.io.IOException;

import javax.media.protocol.DataSource;

/**
 * A media object built for a DataSource; Manager finds it by the source's content type.
 */
public interface MediaHandler {

    public void setSource(DataSource source) throws IOException, IncompatibleSourceException;
}
