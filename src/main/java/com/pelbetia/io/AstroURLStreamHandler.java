/*
 * Answers each URL with an AstroURLConnection over a File built from the URL's whole string form,
 * scheme included, not just its path.
 */
package com.pelbetia.io;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class AstroURLStreamHandler extends URLStreamHandler {
  protected URLConnection openConnection(URL url) throws IOException {
    File file = new File(url.toString());
    return new AstroURLConnection(url, file);
  }
}
