package com.sun.dtv.ui;

import com.sun.dtv.lwuit.Container;
import com.sun.dtv.lwuit.layouts.Layout;
import com.pelbetia.astro.xlet.XletRootContainer;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.awt.Rectangle;
import java.util.Map;
import java.util.WeakHashMap;

import sun.awt.AppContext;

/**
 * The top of an application's LWUIT tree; forms are shown in it. The current one belongs to the
 * XletRootContainer of the calling application (put in its AppContext by the runtime, or by the
 * emulator) and is hung into it as one AWT component, which paints the tree and hands the keys to
 * the top form. Without a root container it is a 1280x720 container that is not shown.
 */
public class DTVContainer extends Container {
    private static final String ROOT_KEY = "com.pelbetia.astro.xlet.XletRootContainer";
    private static final Map containers = new WeakHashMap();

    private XletRootContainer root;
    private DTVContainerComponent peer;

    protected DTVContainer() {
        super((Layout)null);
    }

    public static DTVContainer getCurrentDTVContainer() {
        Object root = AppContext.getAppContext().get(ROOT_KEY);
        Object key = root != null ? root : DTVContainer.class;
        synchronized(containers) {
            DTVContainer c = (DTVContainer)containers.get(key);
            if(c == null) {
                c = new DTVContainer();
                containers.put(key, c);
                if(root != null) {
                    c.attach((XletRootContainer)root);
                } else {
                    c.setBounds(0, 0, EmulatorFrame.WIDTH, EmulatorFrame.HEIGHT);
                }
            }
            return c;
        }
    }

    private void attach(XletRootContainer root) {
        this.root = root;
        peer = new DTVContainerComponent(this, root);
        root.addLwuitContainer(peer);
        Rectangle b = EmulatorFrame.running ? root.getAvailableWindowBounds() : root.getBounds();
        int w = b.width > 0 ? b.width : EmulatorFrame.WIDTH;
        int h = b.height > 0 ? b.height : EmulatorFrame.HEIGHT;
        setBounds(0, 0, w, h);
        peer.setBounds(0, 0, w, h);
        root.validate();
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if(visible && peer != null && peer.isFocusable()) {
            peer.requestFocus();
        }
    }

    /**
     * Repaints the AWT component that shows this container.
     */
    public void repaint() {
        if(peer != null) {
            peer.repaint();
        }
    }

    public void repaint(int x, int y, int w, int h) {
        if(peer != null) {
            peer.repaint(x, y, w, h);
        }
    }

    /**
     * Empties the container and takes it off the screen.
     */
    public void dispose() {
        removeAll();
        if(peer != null) {
            root.remove(peer);
            peer = null;
        }
        synchronized(containers) {
            containers.values().remove(this);
        }
    }
}
