/*
 * Holds two lists of package prefixes, one for protocols and one for content types, which Manager
 * expands into DataSource and Handler class names. On the first get, each list is read from a
 * system property and split on ';'. A set call replaces that list with a clone of the given
 * vector, and a commit call always throws.
 */
package javax.media;

import com.fendavel.util.Log;
import com.fendavel.util.StringUtils;

import java.util.Vector;

public class PackageManager {

    public static Vector getProtocolPrefixList() {
    	
        // The getter returns the cached vector itself, so Manager clones it before iterating.
        if (protocolPrefixList == null) {
            protocolPrefixList =
                StringUtils.splitToVector(System.getProperty("com.pelbetia.astro.media.protocol.prefix"),
                                          ';');
            Log.traceGreen("Protocol prefix list == [" + protocolPrefixList + "]");
        }
        
        return protocolPrefixList;
    }

    public static void setProtocolPrefixList(Vector value) {
    	
        // Cloning keeps later edits to the caller's vector out of the stored list; a null value
        // throws NullPointerException.
        protocolPrefixList = (Vector) value.clone();
    }

    public static void commitProtocolPrefixList() {
    	
        throw new SecurityException("Not allowed!");
    }

    public static Vector getContentPrefixList() {
    	
        if (contentPrefixList == null) {
            contentPrefixList =
                StringUtils.splitToVector(System.getProperty("com.pelbetia.astro.media.content.prefix"),
                                          ';');
            Log.traceGreen("Content prefix list == [" + contentPrefixList + "]");
        }
        
        return contentPrefixList;
    }

    public static void setContentPrefixList(Vector value) {
    	
        contentPrefixList = (Vector) value.clone();
    }

    public static void commitContentPrefixList() {
    	
        throw new SecurityException("Not allowed!");
    }

    static Vector protocolPrefixList = null;
    static Vector contentPrefixList = null;
}
