/*
 * Checks this package's Toolkit. Outside any application context each getDefaultToolkit call makes
 * a new Toolkit, while inside an AppContext every call returns one instance, stored in that
 * context under the class's name. loadImage must also return an image whose size is already known.
 */
package com.pelbetia.tv.astro.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

/**
 * One Toolkit per application context with a blocking image load.
 */
public class ToolkitTest {

    @Test
    public void toolkitPerAppContextLoadsImagesFully() throws Exception {
        // the system context gets a toolkit but keeps none
        Toolkit system = Toolkit.getDefaultToolkit();
        assertNotNull(system);
        // A second call on the test thread gives a different instance, since none is kept for the
        // system context.
        assertNotSame(system, Toolkit.getDefaultToolkit());

        final Toolkit[] xlet = new Toolkit[3];
        final Object[] stored = new Object[1];
        // SunToolkit.createNewAppContext ties a new AppContext to the calling thread's group, so
        // the thread gets a group of its own first.
        ThreadGroup group = new ThreadGroup("xlet");
        Thread t = new Thread(group, "xlet") {
            public void run() {
                SunToolkit.createNewAppContext();
                xlet[0] = Toolkit.getDefaultToolkit();
                xlet[1] = Toolkit.getDefaultToolkit();
                // The instance is stored under the fully qualified class name, which is where
                // later calls in this context find it.
                stored[0] = AppContext.getAppContext().get("com.pelbetia.tv.astro.util.Toolkit");
            }
        };
        t.start();
        // Joined before the checks, so both arrays are filled.
        t.join();
        assertSame(xlet[0], xlet[1]);
        assertSame(xlet[0], stored[0]);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB), "png", png);
        // The 37 x 21 PNG is decoded by createImage. loadImage blocks until loading ends, so width
        // and height are known without an ImageObserver instead of reading -1.
        Image img = xlet[0].loadImage(xlet[0].createImage(png.toByteArray()));
        assertEquals(37, img.getWidth(null));
        assertEquals(21, img.getHeight(null));
    }
}
