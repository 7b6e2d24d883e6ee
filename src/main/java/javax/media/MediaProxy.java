package javax.media;

import java.io.IOException;

import javax.media.protocol.DataSource;

/**
 * A MediaHandler that turns its source into another DataSource.
 */
public interface MediaProxy extends MediaHandler {

    public DataSource getDataSource() throws IOException, NoDataSourceException;
}
