/*
 * Keeps one lazily created DownloadableFontHandlerImpl, built under the class lock. On creation it
 * pushes a collector onto the ResourceCollectionStack held by the current AppContext. That
 * collector's collect call disposes the handler and clears the field, so the next getInstance
 * builds and registers a new one. Subclasses supply installing, lookup and disposal, and use
 * extractUrl to turn a font URL into the string they load.
 */
package com.pelbetia.astro.xlet;

import com.sun.dtv.ui.FontFileException;
import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.pelbetia.astro.collector.CollectorAdapter;
import com.pelbetia.astro.collector.Collectable;
import com.fendavel.util.Log;
import com.pelbetia.io.DownloadableFontHandlerImpl;
import com.pelbetia.tv.astro.util.TextUtil;

import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import sun.awt.AppContext;

public abstract class DownloadableFontHandler {

	private static DownloadableFontHandler _INSTANCE;
	

    public static synchronized DownloadableFontHandler getInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new DownloadableFontHandlerImpl();
			if (_INSTANCE != null) {
				// Runs only on the call that creates the instance, so one collector is pushed per
				// created handler.
				registerCollectable();
			}
		}
		return _INSTANCE;
	}


    public abstract void dispose();


    public abstract void installFont(URL fontURL) 
				throws IOException, SecurityException, FontFileException;


    public abstract Font getInstalledFont(String fontName);
	
	
	private static void registerCollectable() {
		Log.trace("Pushing ResourceCollector for DownloadableFontHandler...");
		
		AppContext ac = AppContext.getAppContext();
		// Without an AppContext or a stack, the handler still exists but nothing will ever dispose
		// it through collection.
		if (ac == null) {
			Log.warning("No AppContext found; no ResourceCollector will be set up to DownloadableFontHandler");
			return;
		}
		
		ResourceCollectionStack stack = (ResourceCollectionStack) ac.get("com.pelbetia.astro.collector.ResourceCollectionStack");
		if (stack == null) {
			Log.warning("No ResourceCollectionStack found; no ResourceCollector will be set up");
			return;
		}
		
		CollectorAdapter rc = new CollectorAdapter(new Collectable() {
			public void collect() {
				if (_INSTANCE != null) {
					_INSTANCE.dispose();
					_INSTANCE = null;
				}
			}
		});
		
		stack.pushCollector(rc);
	}
	
	
	protected String extractUrl(URL fontURL) throws IOException {
		String url = fontURL.toExternalForm();
		
		// Local file URLs are reduced to their path; the supported remote protocols are kept as they are
		if (url.startsWith("file:/") && url.length() > 6 && url.charAt(6)!='/')
		{
			Log.info("Font URL (before extraction): "+url);
			url = fontURL.getPath();
			Log.info("Font URL (after extraction): "+url);
		}
		else if (!url.startsWith("http://") &&
			!url.startsWith("https://") &&
			!url.startsWith("dtv://") &&
			!url.startsWith("astrotv://") &&
			!url.startsWith("file://"))
		{
			Log.error("Unsupported Font Protocol: "+url);
			throw new IOException("Unsupported Protocol: "+fontURL.getProtocol());
		}
		
		// A wrong extension only logs a warning; the URL is still returned.
		if (!url.toLowerCase().endsWith("ttf") && !url.toLowerCase().endsWith("otf")) {
			Log.warning("Font format isn't TTF or OTF: "+url);
		}
			
		// Only %20 is decoded; any other percent escape stays in the returned string.
		url = TextUtil.replaceAll(url, "%20", " ");
		
		return url;
	}

}
