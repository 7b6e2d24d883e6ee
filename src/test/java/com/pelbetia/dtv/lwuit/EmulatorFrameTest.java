/*
 * Runs FormXlet in the emulator frame and checks painting and keyboard handling with a Robot.
 * startXlet builds a Form with a label, button, check box, an AWT canvas wrapped in AWTComponent
 * and a soft-key command, storing them in static fields; listeners append to events, whose order
 * the test asserts. pixel repaints the frame into its offscreen image before reading a colour, so
 * each check sees the latest focus state.
 */
package com.pelbetia.dtv.lwuit;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.dtv.lwuit.AWTComponent;
import com.sun.dtv.lwuit.Button;
import com.sun.dtv.lwuit.CheckBox;
import com.sun.dtv.lwuit.Command;
import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Form;
import com.sun.dtv.lwuit.Label;
import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.junit.jupiter.api.Test;

/**
 * The emulator runs an Xlet whose Form is painted into the 1280x720 window and
 * takes the keyboard through the frame.
 */
public class EmulatorFrameTest {
    static Form form;
    static Button button;
    static CheckBox check;
    static AWTComponent awt;
    /**
     * Shared across the test; each entry records one action in the order it happened.
     */
    static Vector events = new Vector();

    public static class FormXlet implements Xlet {
        public void initXlet(XletContext ctx) {
        }

        public void startXlet() {
            form = new Form("Emulated");
            form.addComponent(new Label("Name"));
            button = new Button("Press");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    events.add("button");
                }
            });
            form.addComponent(button);
            check = new CheckBox("Check");
            form.addComponent(check);
            java.awt.Canvas canvas = new java.awt.Canvas() {
                public void paint(java.awt.Graphics g) {
                    // Fills the whole canvas with magenta, which pixel(awt, 5, 5) reads back as
                    // 0xff00ff.
                    g.setColor(Color.MAGENTA);
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            };
            canvas.setSize(60, 30);
            canvas.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    events.add("awt " + e.getKeyCode());
                }
            });
            awt = new AWTComponent(canvas);
            form.addComponent(awt);
            form.addCommand(new Command("Soft") {
                public void actionPerformed(ActionEvent e) {
                    events.add("soft");
                }
            });
            form.show();
        }

        public void pauseXlet() {
        }

        public void destroyXlet(boolean unconditional) {
        }
    }

    static Robot robot;

    /**
     * Each key is pressed and released, then waitForIdle lets it be handled before the next one.
     */
    static void press(int... keys) {
        for(int i = 0 ; i < keys.length ; i++) {
            robot.keyPress(keys[i]);
            robot.keyRelease(keys[i]);
            robot.waitForIdle();
        }
    }

    static int pixel(Component c, int dx, int dy) throws Exception {
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Repaints on the event thread and waits, so the offscreen image is current when
                // read.
                EmulatorFrame.instance.update(EmulatorFrame.instance.getGraphics());
            }
        });
        // The mask drops alpha, leaving 24-bit RGB; coordinates are the component's absolute
        // position plus the offset.
        return EmulatorFrame.instance.offscreenImage.getRGB(c.getAbsoluteX() + dx, c.getAbsoluteY() + dy) & 0xffffff;
    }

    static boolean hasTextPixel(Component c) {
        for(int x = 0 ; x < c.getWidth() ; x++) {
            for(int y = 0 ; y < c.getHeight() ; y++) {
                // Returns on the first pure white pixel inside the component's bounds, the colour
                // its text is drawn in.
                if((EmulatorFrame.instance.offscreenImage.getRGB(c.getAbsoluteX() + x, c.getAbsoluteY() + y) & 0xffffff) == 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void runsXletFormWithKeys() throws Exception {
        EmulatorFrame.main(new String[] {"/pos", "0", "0", FormXlet.class.getName()});
        // main returns with the form on top of the container stack.
        assertEquals(form, EmulatorFrame.containerStack.peek());
        robot = new Robot();
        robot.setAutoDelay(30);
        // Clicks at 640,360, the centre of a 1280x720 area starting at the origin, before any key
        // is sent.
        robot.mouseMove(640, 360);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);

        // painted: title bar and button background in the theme colours, texts in white
        assertEquals(0x101828, pixel(form.getTitleComponent(), 1, 1));
        assertEquals(0x3c4c70, pixel(button, 1, 1));
        assertTrue(hasTextPixel(form.getTitleComponent()));
        assertTrue(hasTextPixel(button));
        assertEquals(0xff00ff, pixel(awt, 5, 5));

        // the first key gives the initial focus, arrows move it, Enter presses and toggles
        press(KeyEvent.VK_DOWN);
        // The label is passed over: the first key focuses the button, whose background turns to
        // 0xe07010.
        assertSame(button, form.getFocused());
        assertEquals(0xe07010, pixel(button, 1, 1));
        press(KeyEvent.VK_ENTER);
        assertEquals("[button]", events.toString());
        // RIGHT moves focus to the check box and ENTER selects it.
        press(KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER);
        assertSame(check, form.getFocused());
        assertTrue(check.isSelected());
        press(KeyEvent.VK_LEFT);
        assertSame(button, form.getFocused());

        // F1 is the first soft key
        press(KeyEvent.VK_F1);
        assertEquals("[button, soft]", events.toString());

        // the AWT component gets the keys between Enter and Esc, then the focus moves on again
        press(KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT);
        assertSame(awt, form.getFocused());
        // The first A and the B are not recorded; with focus on the AWT component, ENTER is itself
        // delivered to the canvas as code 10, then A as 65, ESCAPE ends that, and LEFT moves focus
        // back to the check box.
        press(KeyEvent.VK_A, KeyEvent.VK_ENTER, KeyEvent.VK_A, KeyEvent.VK_ESCAPE, KeyEvent.VK_B, KeyEvent.VK_LEFT);
        assertEquals("[button, soft, awt 10, awt 65]", events.toString());
        assertSame(check, form.getFocused());
    }
}
