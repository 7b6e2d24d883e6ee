/*
 * Checks that Log.showLog blocks its caller while a Dialog titled Log lists the logged lines, and
 * returns once the dialog is sent key code 33, leaving one form on the stack.
 */
package com.sun.dtv.lwuit.util;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.dtv.lwuit.Dialog;
import com.sun.dtv.lwuit.Form;
import com.sun.dtv.lwuit.TextArea;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import org.junit.jupiter.api.Test;

/**
 * Log.showLog shows the logged lines in a Dialog that its Back soft key closes.
 */
public class LogViewerTest {

    @Test
    public void showLogOpensViewerUntilBack() throws Exception {
        new Form("App").show();
        Log.p("first line");
        // A level below DEBUG, so the viewer must not show this line.
        Log.p("dropped", Log.DEBUG - 1);
        // showLog runs on its own thread since it does not return while the viewer is open.
        Thread t = new Thread() {
            public void run() {
                Log.showLog();
            }
        };
        t.start();
        for(int i = 0 ; i < 100 && !(EmulatorFrame.containerStack.peek() instanceof Dialog) ; i++) {
            Thread.sleep(20);
        }
        Dialog viewer = (Dialog)EmulatorFrame.containerStack.peek();
        assertEquals("Log", viewer.getTitle());
        TextArea area = (TextArea)viewer.getContentPane().getComponentAt(0);
        assertTrue(area.getText().endsWith(" first line\n"), area.getText());
        assertFalse(area.getText().contains("dropped"));
        assertTrue(t.isAlive());
        viewer.keyPressed(33);
        t.join(2000);
        assertFalse(t.isAlive());
        assertEquals(1, EmulatorFrame.containerStack.size());
    }
}
