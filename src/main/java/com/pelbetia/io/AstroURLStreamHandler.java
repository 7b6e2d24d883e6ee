package com.pelbetia.io;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class AstroURLStreamHandler extends URLStreamHandler {
  protected URLConnection openConnection(URL url) throws IOException {
    // A file: URL opens its path; for other schemes the full URL string, scheme included, becomes
    // the file path, which only the platform's own java.io resolves.
    File file = new File("file".equals(url.getProtocol()) ? url.getPath() : url.toString());
    return new AstroURLConnection(url, file);
  }
}
