package javax.media;

import com.fendavel.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A locator for a media source.  Similar to a URL but allows for references to that are not representable by an URL. 
 */
public class MediaLocator {

    /**
     * Contructor.
     */
    public MediaLocator(URL url) {
        // The given URL is kept, so getURL returns this object without parsing again.
        this.url = url;
        locatorString = url.toString().trim();
    }

    /**
     * Contructor.
     */
    public MediaLocator(String locatorString) {
        // Only this constructor passes the string through StringUtils.stripZeroFragments; a null
        // string throws NullPointerException at trim.
        this.locatorString =
            StringUtils.stripZeroFragments(locatorString.trim());
    }

    /**
     * Return the MediaLocator in URL form.
     * @exception MalformedURLException The MediaLocator cannot  
     * be represented by an URL.
     */
    public URL getURL()
        throws MalformedURLException {

        // let URL parsing throw the exception 
        if (url == null) {
            // Parsed on first call and cached; an unparsable locator throws MalformedURLException
            // on every call.
            url = new URL(locatorString);
        }
        
        return url;
    }
    
    /**
     * Return the protocol string for this media locator.
     */
    public String getProtocol() {

    	String protocol = "";

        // protocol is up to first colon, if any
        int colon = locatorString.indexOf(':');
        if (colon != -1) {
        	protocol = locatorString.substring(0, colon);
        }
        
        return protocol;
    }
    
    /**
     * Return the locator string without the protocol that may be
	 * at the beginning.
     */
    public String getRemainder() {

    	String remainder = locatorString;

        // remainder starts after first colon, if any
        int colon = locatorString.indexOf(":");
        if (colon != -1) {
        	remainder = locatorString.substring(colon + 1);
        }
        
        return remainder;
    }

    public String toString() {
        return locatorString;
    }

    /** 
     * Get the locator string of this MediaLocator.
     */
    public String toExternalForm() {
        return this.locatorString;
    }

    private URL url;
    private String locatorString;
}
