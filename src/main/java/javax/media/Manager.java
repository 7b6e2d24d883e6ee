package javax.media;

import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.pelbetia.astro.media.WallClockTimeBase;
import com.pelbetia.astro.media.content.application.xtqtvdstream.Handler;
import com.fendavel.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.protocol.DataSource;
import javax.media.protocol.URLDataSource;

import sun.awt.AppContext;

/**
 * Facilty for creating media objects.
 */
public final class Manager {

    /**
     * Only static factory methods; no instances.
     */
    private Manager() { }
    
    /**
     * Created on first use by getSystemTimeBase and then shared by all callers.
     */
    private static TimeBase systemTimeBase = null;
    
    /**
     * Returns a Player for the given URL.
     */
    public static Player createPlayer(URL sourceURL)
        throws IOException, NoPlayerException {
        // Uses the MediaLocator path, so registered DataSource classes are tried before the URL
        // fallback.
        return createPlayer(new MediaLocator(sourceURL));
    }
    
    /**
     * Returns a Player for the given DataSource.
     */
    public static Player createPlayer(DataSource source)
        throws IOException, NoPlayerException {

        // The source's own content type picks the handler; the source is used as is and not
        // connected here.
        String sourceContentType =  source.getContentType(); 
        return createPlayerFromSource(source, sourceContentType);
    }


    /**
     * Returns a DataSource for the given URL.
     */
    public static DataSource createDataSource(URL sourceURL)
        throws IOException, NoDataSourceException {
        return createDataSource(new MediaLocator(sourceURL));
    }

    /**
     * Returns a DataSource for the given media locator.
     */
    public static DataSource createDataSource(MediaLocator sourceLocator)
        throws IOException, NoDataSourceException {

        DataSource dataSource = null;

        // first try each registered DataSource class for the locator's protocol

        IOException exception = null;
        String protocol = sourceLocator.getProtocol();
        // The protocol becomes one package segment of the DataSource class name, and a hyphen
        // cannot appear there, so this protocol is rewritten with an underscore.
        if (protocol.equals("sbtvd-ts")) protocol = "sbtvd_ts";
        // Candidates are tried in prefix-list order; the first one that connects wins.
        Enumeration e = Manager.getDataSourceList(protocol).elements();
        while (e.hasMoreElements()) {
            String dataSourceName = (String) e.nextElement();
            try {
                Log.debug("Instantiating JMF data source [" + 
                          dataSourceName + "]...");
                Class dataSourceClass =
                    Class.forName(dataSourceName);
                DataSource ds =
                    (DataSource) dataSourceClass.newInstance();
                ds.setLocator(sourceLocator);
                ds.connect();
                dataSource = ds;
                break;
            }
            catch (IOException ioX) {
                // Only the last IOException is kept, to be rethrown if the fallback also fails;
                // other failures, such as a missing class, are skipped silently.
                exception = ioX;
                dataSource = null;
            }
            catch (Exception x) {
                dataSource = null;
            }
        } // while


        // no registered DataSource worked, so try with
        // the default URLDataSource
        if (dataSource == null) {
            // Fallback for locators that parse as a URL; an IOException from connect here is not
            // caught and leaves the method.
            try {
                DataSource ds = new URLDataSource(sourceLocator.getURL());
                ds.connect();
                dataSource = ds;
            }
            catch (MalformedURLException mX) {
                // A locator that is not a URL just ends the fallback.
                dataSource = null;
            }
        }

        // we tried our best, but can't find a DataSource
        if (dataSource == null) {
            // The last I/O failure is preferred over a generic NoDataSourceException.
            if (exception != null) throw exception;
            else throw new NoDataSourceException();
        }

        return dataSource;
    }

    /**
     * Returns a platform's default system TimeBase.
     */
    public static TimeBase getSystemTimeBase() {
        
        // Created on first call; later calls return the same WallClockTimeBase.
        synchronized (Manager.class) {
            if (systemTimeBase == null) {
                systemTimeBase = new WallClockTimeBase();
            }
        }
        
        return systemTimeBase;
    }

    /**
     * Returns a Player for the given MediaLocator.
     */
    public static Player createPlayer(MediaLocator sourceLocator)
        throws IOException, NoPlayerException {

        Player player = null;

        // walk through all possible DataSources trying to find a Player

        String protocol = sourceLocator.getProtocol();
        // Same underscore rewrite as in createDataSource, for the same class-name reason.
        if (protocol.equals("sbtvd-ts")) protocol = "sbtvd_ts";
        Enumeration e = Manager.getDataSourceList(protocol).elements();
        while (e.hasMoreElements()) {
            String dataSourceName = (String) e.nextElement();
            DataSource dataSource = null;
            try {
                Log.debug("Instantiating JMF data source [" + dataSourceName + "]...");
                Class dataSourceClass = Class.forName(dataSourceName);
                DataSource ds = (DataSource) dataSourceClass.newInstance();
                ds.setLocator(sourceLocator);
                ds.connect();
                // looks like we have data and a handler type,
                // so lets create our player now...
                dataSource = ds;

                // The DataSource is already connected here; on NoPlayerException it is
                // disconnected before the next candidate is tried.
                try {
                    // note we use the DataSource's ContentType, NOT the
                    // MediaLocator's protocol because the DataSource could be
                    // a MediaProxy
                    player = createPlayerFromSource(dataSource, dataSource.getContentType());
                } catch (NoPlayerException npX) {
                    Log.warning("No player created for" +
                                "data source[" + dataSourceName + "]" +
                                " contentType[" + dataSource.getContentType() + "]" );
                    player = null;
                    dataSource.disconnect();
                    continue;
                }
                // The first Player found ends the search.
                break;
            } catch (Exception x) {
                // Any other failure, including a missing class or a failed connect, moves on to
                // the next candidate.
                dataSource = null;
                Log.warning("No data source created for [" + dataSourceName + "]");
            }
        } // while


        // no registered DataSource gave a Player, so try with
        // the default URLDataSource
        if (player == null) {
            // Tracks the fallback source so the finally block can disconnect it when it produced
            // no Player.
            DataSource ds = null;
            try {
                Log.trace("Creating player using URLDataSource == " + sourceLocator.getURL());
                DataSource urlDataSource = new URLDataSource(sourceLocator.getURL());
                ds = urlDataSource;
                // An IOException from connect still runs the finally block, then leaves the
                // method.
                urlDataSource.connect();
                try {
                    player = createPlayerFromSource(urlDataSource, urlDataSource.getContentType());
                } catch (NoPlayerException npX) {
                    Log.warning("No player created with URLDataSource contentType[" + urlDataSource.getContentType() + "]");
                    player = null;
                }
            } catch (MalformedURLException mX) {
                ds = null;
            } finally {
                // Only a source that was created and gave no Player is disconnected; a returned
                // Player keeps its source connected.
                if (player == null && ds != null) {
                    ds.disconnect();
                }
            }
        }

        if (player == null) {
            // Reached when every registered source and the URL fallback gave no Player.
            throw new NoPlayerException();
        }

        return player;
    }

    /**
     * Tries each content handler class for contentType, then the generic Handler, and registers
     * the resulting Player with the application's resource collection stack.
     */
    private  static Player createPlayerFromSource(DataSource source, String contentType)
        throws IOException, NoPlayerException {

        Player player = null;

        // walk through all possible MediaHandlers trying to find a Player
        Enumeration mh = Manager.getHandlerClassList(contentType).elements();
        String handlerName = null;
        while (mh.hasMoreElements()) {
            handlerName = (String) mh.nextElement();
            try {
                Log.debug("Instantiating JMF Player [" + 
                          handlerName + "]...");
                Class handlerClass =
                    Class.forName(handlerName);
                // Any failure here is caught below and the next handler class is tried. That
                // includes a handler that is neither a Player nor a MediaProxy, which fails the
                // cast.
                MediaHandler mediaHandler =
                    (MediaHandler) handlerClass.newInstance();
                mediaHandler.setSource(source);
                // get a Player
                if (mediaHandler instanceof Player) {
                    player = (Player) mediaHandler;
                } else { // otherwise it must be a MediaProxy
                    // A MediaProxy yields another DataSource; the search restarts with that
                    // source's content type.
                    MediaProxy mediaProxy = (MediaProxy) mediaHandler;
                    DataSource proxiedSource = mediaProxy.getDataSource();
                    player = createPlayerFromSource(proxiedSource, proxiedSource.getContentType());
                }
                break;
            }
            catch (Exception x) {
                // A failed handler leaves no Player, so the loop continues.
                player = null;
            }
        } // while


        // did we get a player ???
        if (player == null) {
            try {
                // We don't have a specific content handler,
                // so instantiate the generic Handler.
                Log.debug("Instantiating Generic Stream Player...");
                // Last resort when no handler class matched the content type.
                player = new Handler();
                player.setSource(source);
            }
            catch (Exception x) {
                player = null;
            }
        }

        if (player == null) {
            throw new NoPlayerException();
        }

        // let's assign a ResourceCollector to this new Player
        Log.trace("Pushing ResourceCollector for new Player");
        // The collector makes collection of the stack's resources also stop and release this
        // Player. Without an AppContext or a stack, the Player is still returned, just untracked.
        AppContext appContext = AppContext.getAppContext();
        if (appContext == null) {
            Log.warning("No AppContext found; no ResourceCollector will be set up");
        } else {
            ResourceCollectionStack collectorStack =
                (ResourceCollectionStack) appContext.get(ResourceCollectionStack.class.getName());
            if (collectorStack == null) {
                Log.warning("No ResourceCollectionStack found; no ResourceCollector will be set up");
            } else {
                collectorStack.pushCollector(new PlayerCollector(player));
            }
        }

        return player;
    }

    /**
     * Get a list of registered DataSource classes given a
     * network protocol to associate with.
     *
     * @param protocol e.g. "http", "ftp"
     */
    public static Vector getDataSourceList(String protocol) {
        // A missing or blank protocol falls back to "file".
        if (protocol == null || protocol.trim().length() == 0) {
            protocol = "file";
        }

        Log.traceBlue("getting list for [" + protocol + "]");
        Vector dataSourceList = new Vector();
        Vector packagePrefixList =
            (Vector) PackageManager.getProtocolPrefixList().clone();

        for (Enumeration e = packagePrefixList.elements();
             e.hasMoreElements();) {
            String packagePrefix = (String) e.nextElement();
            // Example: prefix "a.b" and protocol "http" give "a.b.http.DataSource".
            String dataSourceClass =
                packagePrefix +
                "." +
                protocol +
                "." +
                "DataSource";
            Log.traceBlue("Appending class [" +
                          protocol + "/" +
                          packagePrefix + "." +
                          protocol + "." +
                          "DataSource" + "]");
            // Order follows the prefix list, which is the order createDataSource and createPlayer
            // try the classes in.
            dataSourceList.addElement(dataSourceClass);
        }

        return dataSourceList;
    }

    /**
     * Get a list of content handler class names built from the
     * registered content prefixes and the given content type.
     *
     * @param contentType e.g. "audio.x_pn_realply"
     */
    public static Vector getHandlerClassList(String contentType) {
        // contentType is used verbatim, so it must already be in package form; a null type yields
        // "<prefix>.null.Handler".
        Vector contentList = new Vector();

        Log.traceBlue("getting list for "
                        + "[" +
                        contentType + "]");

        Vector packagePrefixList =
            (Vector) PackageManager.getContentPrefixList().clone();

        for (Enumeration e = packagePrefixList.elements();
             e.hasMoreElements();) {
            String packagePrefix = (String) e.nextElement();
            // Example: prefix "a.b" and "audio.x_pn_realply" give
            // "a.b.audio.x_pn_realply.Handler".
            String contentClass =
                packagePrefix +
                "." +
                contentType +
                "." +
                "Handler";
            Log.traceBlue("Appending class [" + 
                          contentType + "/" +
                          packagePrefix + "." +
                          contentType + "." +
                          "Handler" + "]");
            contentList.addElement(contentClass);
        }

        return contentList;
    }
    
    /**
     * Char sequence representing unknown content type string.
     */
    public final static String UNKNOWN_CONTENT_NAME = "unknown";
}
