/*
 * Starts FormXlet through HostLauncher by class name, reports it visible, then checks the screen
 * with a Robot and drives the form with key events posted to the host. Because the test reads what
 * the Xlet builds from its own thread, the Xlet publishes its Form, Button and action count in
 * static volatile fields, and the checks after each key poll through waitFor.
 */
package com.sun.dtv.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.dtv.lwuit.Button;
import com.sun.dtv.lwuit.Form;
import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;
import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.xlet.DisplayHandler;

import java.awt.Robot;
import java.awt.event.KeyEvent;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.junit.jupiter.api.Test;

/**
 * An Xlet started through XletHandler shows its Form in MainFrame and
 * takes the remote-control keys.
 */
public class DTVContainerTest {
    static volatile Form form;
    static volatile Button button;
    static volatile int actions;

    public static class FormXlet implements Xlet {
        public void initXlet(XletContext ctx) {
        }

        public void startXlet() {
            form = new Form("On air");
            button = new Button("Go");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    actions++;
                }
            });
            form.addComponent(button);
            form.show();
        }

        public void pauseXlet() {
        }

        public void destroyXlet(boolean unconditional) {
        }
    }

    /**
     * Calls c up to 100 times, 50 ms apart, about five seconds in all, and returns true as soon as
     * it gives Boolean.TRUE; a null or any other result counts as not yet.
     */
    public static boolean waitFor(java.util.concurrent.Callable c) throws Exception {
        for(int i = 0 ; i < 100 ; i++) {
            if(Boolean.TRUE.equals(c.call())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static void key(int code) {
        // Each key is a press and a release, with the code doubling as its character.
        HostLauncher.postKey(KeyEvent.KEY_PRESSED, 0, code, (char)code);
        HostLauncher.postKey(KeyEvent.KEY_RELEASED, 0, code, (char)code);
    }

    @Test
    public void formShownInMainFrameTakesRemoteKeys() throws Exception {
        String id = "10.7";
        HostLauncher.startXlet(id, FormXlet.class.getName(), System.getProperty("user.dir"), "", new String[0]);
        assertTrue(HostLauncher.waitForState(id, 3, 10000));
        DisplayHandler.notifyVisibilityChanged(id, true);
        final Robot robot = new Robot();
        // the title bar is painted at the top of the screen
        assertTrue(waitFor(() -> (robot.getPixelColor(2, 2).getRGB() & 0xffffff) == 0x101828));
        key(KeyEvent.VK_DOWN);
        assertTrue(waitFor(() -> form.getFocused() == button));
        // Read after the focus check, once the form is on screen, and offset by 2 to fall inside
        // the button.
        int x = button.getAbsoluteX() + 2;
        int y = button.getAbsoluteY() + 2;
        assertTrue(waitFor(() -> (robot.getPixelColor(x, y).getRGB() & 0xffffff) == 0xe07010));
        key(KeyEvent.VK_ENTER);
        assertTrue(waitFor(() -> actions == 1));
        assertTrue(HostLauncher.stopXlet(id));
    }
}
