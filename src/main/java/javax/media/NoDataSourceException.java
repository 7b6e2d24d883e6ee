/*
 * A checked MediaException declared by MediaProxy.getDataSource; it takes no message.
 */
package javax.media;

public class NoDataSourceException extends MediaException {

    private static final long serialVersionUID = 1L;

    public NoDataSourceException() {
        super();
    }
}
