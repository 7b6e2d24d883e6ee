/*
 * Holds display settings in one lazily created shared object: a timeout of 1500 ms by default, an
 * aspect ratio that becomes 16:9 when first read while unset, and a screen size that becomes the
 * default screen's bounds when first read while unset. Setting either Dimension to null brings its
 * default back on the next get.
 */
package com.fendavel.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

public class DisplaySettings
{
    private static DisplaySettings instance;
    
    private int timeoutMillis=1500;
    
    private Dimension aspectRatio;
    
    /**
     * Both values are read once, when the class is initialized; getScreenSize uses them only while
     * screenSize is null.
     */
    public static int screenWidth=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().width;
    public static int screenHeight=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().height;
    
    private Dimension screenSize;
    
    
    
    /**
     * The first call creates the object, and every later call returns that same object.
     */
    public static DisplaySettings getInstance()
    {
        if (instance==null)
        {
            instance = new DisplaySettings();
        }
        return instance;
    }
    
    // Getters & Setters
    
    public int getTimeoutMillis()
    {
        return timeoutMillis;
    }
    
    
    
    public void setTimeoutMillis(int millis)
    {
        timeoutMillis=millis;
    }
    
    
    
    public Dimension getAspectRatio()
    {
        if (aspectRatio==null)
        {
            aspectRatio=new Dimension(16,9);
        }
        return aspectRatio;
    }
    
    
    public void setAspectRatio(Dimension ratio)
    {
        aspectRatio=ratio;
    }
    
    

    
    public Dimension getScreenSize()
    {
        if (screenSize==null)
        {
            screenSize=new Dimension(screenWidth,screenHeight);
        }
        return screenSize;
    }
    
    
    
    public void setScreenSize(Dimension size)
    {
        screenSize=size;
    }
    
}
