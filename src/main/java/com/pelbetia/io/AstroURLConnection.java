/*
 * Serves a URL's content by reading a local file, opening a buffered stream on the first connect
 * or getInputStream call and returning that same stream on every later call.
 */
package com.pelbetia.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sun.net.www.URLConnection;

public class AstroURLConnection extends URLConnection {
    InputStream is;
    File file;
    public AstroURLConnection(URL u, File file) {
	super(u); 
	this.file = file;
    }
    public void connect() throws IOException {
	// The connected flag from the superclass stops a second call from opening another stream.
	if (!connected) {
	    is = new BufferedInputStream(new FileInputStream(file.getPath()));
	    connected = true;
	}
    }
    public synchronized InputStream getInputStream() throws IOException {
	connect(); 
	return is;
    }
};
