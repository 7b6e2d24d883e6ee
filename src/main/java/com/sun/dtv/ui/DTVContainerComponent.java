package com.sun.dtv.ui;

import com.sun.dtv.lwuit.Component;
import com.pelbetia.astro.xlet.XletRootContainer;
import com.pelbetia.dtv.lwuit.CurrentComponentHolder;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The AWT component a DTVContainer is shown by: an AWT update paints the LWUIT tree, and the keys
 * that reach it or its root container go to the top form (F1-F4 as 33-36), or to the component
 * focused outside any form. In the emulator it takes no focus, so the keys stay with the frame,
 * which hands them to the top form itself.
 */
final class DTVContainerComponent extends java.awt.Component implements KeyListener {
    private static final long serialVersionUID = 1L;
    private final DTVContainer container;

    DTVContainerComponent(DTVContainer container, XletRootContainer root) {
        this.container = container;
        setFocusable(!EmulatorFrame.running);
        if(!EmulatorFrame.running) {
            addKeyListener(this);
            root.addKeyListener(this);
        }
    }

    public void update(java.awt.Graphics g) {
        paint(g);
    }

    public void paint(java.awt.Graphics g) {
        Graphics2D g2 = (Graphics2D)g.create();
        try {
            container.paintComponent(new com.sun.dtv.lwuit.Graphics(g2));
        } finally {
            g2.dispose();
        }
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible && isFocusable()) {
            requestFocus();
        }
    }

    private Component target() {
        if(!EmulatorFrame.containerStack.isEmpty()) {
            return (Component)EmulatorFrame.containerStack.peek();
        }
        return CurrentComponentHolder.current;
    }

    public void keyPressed(KeyEvent e) {
        Component c = target();
        if(c != null) {
            c.keyPressed(EmulatorFrame.translateKey(e.getKeyCode()));
        }
    }

    public void keyReleased(KeyEvent e) {
        Component c = target();
        if(c != null) {
            c.keyReleased(EmulatorFrame.translateKey(e.getKeyCode()));
        }
    }

    public void keyTyped(KeyEvent e) {
    }
}
