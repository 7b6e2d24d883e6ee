package com.sun.dtv.lwuit;

import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

/**
 * A form shown over the current one, inside margins. Showing is modal: show returns once the
 * dialog is disposed, with the command pressed in its soft-button menu. On the AWT event thread
 * events keep being dispatched while it waits.
 */
public class Dialog extends Form {
    /**
     * The command fired from this dialog's menu (set by Form$Menu).
     */
    Command pressedCommand;
    private boolean showing;
    private SecondaryLoop loop;

    public Dialog() {
        this(null);
    }

    public Dialog(String title) {
        super(title);
    }

    String getClassUIID() {
        return "Dialog";
    }

    /**
     * Shows the dialog inside the given margins and waits until it is disposed.
     */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle) {
        if(menu != null) {
            menu.pressedCommand = null;
        }
        showing = true;
        showWithMargins(top, bottom, left, right, includeTitle, true);
        waitForDispose();
        return menu == null ? null : menu.pressedCommand;
    }

    /**
     * Shows the dialog with margins of a tenth of the screen and waits until it is disposed.
     */
    public void show() {
        showing = true;
        showDefault();
        waitForDispose();
    }

    private void waitForDispose() {
        if(EventQueue.isDispatchThread()) {
            SecondaryLoop l;
            synchronized(this) {
                if(!showing) {
                    return;
                }
                l = loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            }
            l.enter();
            return;
        }
        synchronized(this) {
            while(showing) {
                try {
                    wait();
                } catch(InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Hides the dialog and releases show; a dialog that is not shown is left alone.
     */
    public void dispose() {
        if(!EmulatorFrame.containerStack.contains(this)) {
            return;
        }
        super.dispose();
        synchronized(this) {
            showing = false;
            if(loop != null) {
                loop.exit();
                loop = null;
            }
            notifyAll();
        }
    }

    /**
     * Paints the dialog's background and children.
     */
    void paintContent(Graphics g) {
        if(needsLayout) {
            layoutContainer();
        }
        Painter p = style.getBgPainter();
        if(p != null) {
            p.paint(g, getBounds());
        }
        paintChildren(g);
    }
}
