/*
 * On construction, registers itself as the JVM-wide URL stream handler factory, so that astrotv
 * and file URLs go to AstroURLStreamHandler. It also offers two helpers. loadBytes reads a whole
 * file through IoFile and IoFileHandler. normalize collapses repeated slashes while keeping any
 * scheme prefix.
 */
package com.pelbetia.io;

import com.fendavel.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class AstroUnixFileSystem implements URLStreamHandlerFactory {

	public AstroUnixFileSystem() {
		Log.info("AstroUnixFileSystem instantiated!");
		// The JDK allows this factory to be set once per JVM, so constructing a second instance
		// makes this call throw an Error.
		URL.setURLStreamHandlerFactory(this);
	}

	public byte[] loadBytes(String fileName) throws IOException {
		Log.trace("loadBytes(" + fileName + ") ");

		IoFile file = new IoFile(fileName);
		if (!file.exists()) {
			throw new IOException("File not found " + fileName);
		}

		IoFileHandler handler = null;
		try {
			handler = new IoFileHandler(file);
			handler.openForReading();
			byte[] data = new byte[handler.available()];
			handler.read(data);
			handler.close();
			return data;
		} catch (Throwable t) {
			if (handler != null) {
				try {
					handler.close();
				} catch (Throwable ignored) {
				}
			}
			String msg = "File can not be loaded " + fileName + "("
					+ t.getMessage() + ")";
			Log.error(t, msg);
			throw new IOException(msg);
		}
	}

	public String normalize(String filename) {

		int colonIdx;
		String prefix = "";
		String orgdir = filename;

		colonIdx = filename.indexOf(":/");
		if (colonIdx > 0) {
			int end = Math.min(colonIdx + 3, filename.length());
			prefix = filename.substring(0, end);
			filename = filename.substring(end);
		}

		if (filename.length() == 0) {
			return "./";
		}

		int len = filename.length();
		char c, lastC = 0, cc = 0;

		// Stops at the first double slash not preceded by ':' and rebuilds from its first slash.
		// "a//b" reaches idx 2 and calls normalizeAux(..., 4, 1), which gives "a/b".
		for (int idx = 0; idx < len; idx++) {
			c = filename.charAt(idx);
			if (lastC == '/' && c == '/' && cc != ':') {
				return prefix + normalizeAux(filename, len, idx - 1);
			}
			cc = lastC;
			lastC = c;
		}
		// Without a double slash, only a trailing slash triggers a rebuild, which strips it:
		// "a/b/" becomes "a/b", and "/" stays "/".
		if (lastC == '/') {
			orgdir = prefix + normalizeAux(filename, len, len - 1);
		}
		return orgdir;
	}

	/**
	 * Copies path[0, off) unchanged, then drops trailing slashes and any slash right after another
	 * one, unless the character two back is ':', so a "://" inside the path survives. A path of
	 * only slashes becomes "/".
	 */
	private String normalizeAux(String path, int len, int off) {
		if (len == 0)
			return path;
		int n = len;
		while ((n > 0) && (path.charAt(n - 1) == '/'))
			n--;
		if (n == 0) {
			return "/";
		}
		StringBuffer sb = new StringBuffer(path.length());
		if (off > 0)
			sb.append(path.substring(0, off));
		char cc = 0, c, lastC = 0;
		for (int i = off; i < n; i++) {
			c = path.charAt(i);
			if ((lastC == '/') && (c == '/') && cc != ':')
				continue;
			else {
				sb.append(c);
				cc = lastC;
				lastC = c;
			}
		}
		return sb.toString();
	}

	public URLStreamHandler createURLStreamHandler(String protocol) {
		if (protocol.equals("astrotv") || protocol.equals("file")) {
			return new AstroURLStreamHandler();
		} else {
			return null;
		}
	}

}
