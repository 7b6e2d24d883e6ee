/*
 * Wraps java.awt.Toolkit so that code gets one instance per AppContext instead of a process-wide
 * singleton. Most methods pass straight through to the platform default toolkit and keep no state
 * of their own. The instance's own state is a MediaTracker and an id counter, which loadImage uses
 * to block until an image has fully loaded. Once destroy has dropped the tracker, loadImage must
 * not be called again on that instance.
 */
package com.pelbetia.tv.astro.util;

import com.pelbetia.astro.collector.Destroyable;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.AWTEventListener;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.net.URL;

import sun.awt.AppContext;

public class Toolkit implements Destroyable
{
    /**
     * Id for the next image that loadImage tracks. It starts at 1 and advances only after a load
     * succeeds, so a failed load's id is used again by the next call.
     */
    private int imageId = 1;
    /**
     * MediaTracker requires a Component, so an empty Container is created only to host it and is
     * never shown.
     */
    private MediaTracker mediaTracker = new MediaTracker(new Container());

    /**
     * Private, so instances come only from getDefaultToolkit.
     */
    private Toolkit()
    {
    }

    public Dimension getScreenSize()
    {
        return java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    }

    public int getScreenResolution()
    {
        return java.awt.Toolkit.getDefaultToolkit().getScreenResolution();
    }

    public ColorModel getColorModel()
    {
        return java.awt.Toolkit.getDefaultToolkit().getColorModel();
    }

    public String[] getFontList()
    {
        return java.awt.Toolkit.getDefaultToolkit().getFontList();
    }

    public FontMetrics getFontMetrics(Font font)
    {
        return java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public void sync()
    {
        java.awt.Toolkit.getDefaultToolkit().sync();
    }

    /**
     * Returns the instance stored in the current AppContext under the class-name key, and creates
     * one on first use; it is stored unless the AppContext is the system one.
     */
    public static Toolkit getDefaultToolkit()
    {
        Toolkit toolkit =
                (Toolkit)AppContext.getAppContext().get("com.pelbetia.tv.astro.util.Toolkit");
        if(toolkit == null)
        {
            toolkit = new Toolkit();
            // AppContext is recognised as the system one by its toString text. In that case the
            // instance is not stored, so each call there gets a fresh instance with its own
            // tracker and counter.
            if(AppContext.getAppContext().toString().indexOf("system")<0)
                AppContext.getAppContext().put("com.pelbetia.tv.astro.util.Toolkit", toolkit);
        }
        return toolkit;
    }

    public Image getImage(URL url)
    {
        return java.awt.Toolkit.getDefaultToolkit().getImage(url);
    }

    public boolean prepareImage(Image image, int width, int height, ImageObserver observer)
    {
        return java.awt.Toolkit.getDefaultToolkit().prepareImage(image, width, height, observer);
    }

    public int checkImage(Image image, int width, int height, ImageObserver observer)
    {
        return java.awt.Toolkit.getDefaultToolkit().checkImage(image, width, height, observer);
    }

    public Image createImage(ImageProducer imageProducer)
    {
        return java.awt.Toolkit.getDefaultToolkit().createImage(imageProducer);
    }

    public Image createImage(byte imageData[])
    {
        // The whole array is decoded: offset 0 and length equal to the array length.
        return createImage(imageData, 0, imageData.length);
    }

    public Image createImage(String filename)
    {
        return java.awt.Toolkit.getDefaultToolkit().createImage(filename);
    }

    public Image loadImage(Image image)
    {
        mediaTracker.addImage(image, imageId);
        try
        {
            // This blocks the calling thread until the image finishes loading or fails. Removing
            // the image afterwards keeps the tracker from holding on to images that have already
            // been handed back.
            mediaTracker.waitForID(imageId);
            mediaTracker.removeImage(image, imageId);
        }
        catch (Exception e)
        {
            mediaTracker.removeImage(image, imageId);
            if(e instanceof InterruptedException)
            {
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for callers up the stack to see.
                Thread.currentThread().interrupt();
            }
            // A null result means the wait ended with an exception. The id is not advanced in this
            // case.
            return null;
        }
        ++ imageId;
        return image;
    }

    public Image createImage(byte imageData[], int offset, int length)
    {
        return java.awt.Toolkit.getDefaultToolkit().createImage(imageData, offset, length);
    }

    public void beep()
    {
        java.awt.Toolkit.getDefaultToolkit().beep();
    }

    public static String getProperty(String key, String defaultValue)
    {
        return java.awt.Toolkit.getProperty(key, defaultValue);
    }

    public final EventQueue getSystemEventQueue()
    {
        return java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
    }

    public void addAWTEventListener(AWTEventListener listener, long eventMask)
    {
        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(listener, eventMask);
    }

    public void removeAWTEventListener(AWTEventListener listener)
    {
        java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
    }


    public void destroy()
    {
        mediaTracker = null;
    }

}
