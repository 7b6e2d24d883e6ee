/*
 * URL handler for the sbtvd scheme: URLs are parsed with separators turned into slashes, but
 * opening one always throws IOException.
 */
package com.pelbetia.net.protocol.sbtvd;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler
{
	protected void parseURL(URL url, String spec, int start, int limit)
	{
		// With a backslash separator a\b becomes a/b; with '/' nothing changes.
		spec = spec.replace(File.separatorChar, '/');
		super.parseURL(url, spec, start, limit);
	}
	
	public synchronized URLConnection openConnection(URL url) throws IOException 
	{
		throw new IOException("URL connection is supported by this protocol!");
    }

}
