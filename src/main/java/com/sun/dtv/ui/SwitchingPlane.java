package com.sun.dtv.ui;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.geom.Dimension;

import java.util.Vector;

/**
 * The SBTVD switching plane, between the video and the still picture planes. It holds the areas
 * put on it; in black mode they switch the picture to video, otherwise the black areas do. Its
 * DTVContainer is made on first request and takes SwitchArea children only.
 */
public class SwitchingPlane extends Plane {
    private Vector areas = new Vector();
    private boolean blackMode = true;
    private SwitchingPlaneDTVContainer container;

    /**
     * A plane of the size of the current DTVContainer.
     */
    public SwitchingPlane() {
        super(new Dimension[] {DTVContainer.getCurrentDTVContainer().getBounds().getSize()});
    }

    public synchronized SwitchingPlaneDTVContainer getDTVContainer() {
        if(container == null || container.getDTVContainerPattern() == null) {
            container = SwitchingPlaneDTVContainer.create(this);
        }
        return container;
    }

    public void addToPlane(Component c) {
        if(!areas.contains(c)) {
            areas.addElement(c);
        }
    }

    public void removeFromPlane(Component c) {
        areas.removeElement(c);
    }

    public boolean isOnPlane(Component c) {
        return areas.contains(c);
    }

    public void setBlackMode(boolean blackMode) {
        this.blackMode = blackMode;
    }

    public boolean isBlackMode() {
        return blackMode;
    }

    /**
     * Called when the container's layout changes; the areas held are already current.
     */
    public void refresh() {
    }
}
