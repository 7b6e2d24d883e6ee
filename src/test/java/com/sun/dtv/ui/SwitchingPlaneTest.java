package com.sun.dtv.ui;

import static org.junit.jupiter.api.Assertions.*;

import br.org.sbtvd.ui.SwitchArea;

import com.sun.dtv.lwuit.Label;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * A SwitchingPlane's container puts its SwitchArea children on or off the plane by
 * background colour and plane mode.
 */
public class SwitchingPlaneTest {

    @Test
    public void areasFollowColoursAndMode() {
        SwitchingPlane plane = new SwitchingPlane();
        final SwitchingPlaneDTVContainer c = plane.getDTVContainer();
        assertSame(c, plane.getDTVContainer());
        assertEquals(1280, c.getWidth());
        SwitchArea video = new SwitchArea();
        video.getStyle().setBgColor(Color.BLACK);
        SwitchArea still = new SwitchArea();
        still.getStyle().setBgColor(Color.RED);
        c.addComponent(video);
        c.addComponent(still);
        // black mode: the areas that are not black are on the plane
        assertTrue(plane.isBlackMode());
        assertFalse(plane.isOnPlane(video));
        assertTrue(plane.isOnPlane(still));
        video.getStyle().setBgColor(Color.GREEN);
        assertTrue(plane.isOnPlane(video));
        video.getStyle().setBgColor(Color.BLACK);
        assertFalse(plane.isOnPlane(video));

        // a container background that is not black turns the mode round
        c.getStyle().setBgColor(Color.WHITE);
        assertFalse(plane.isBlackMode());
        assertTrue(plane.isOnPlane(video));
        assertFalse(plane.isOnPlane(still));

        assertThrows(IllegalArgumentException.class, () -> c.addComponent(new Label("not an area")));
        c.removeComponent(video);
        assertFalse(plane.isOnPlane(video));

        c.dispose();
        assertEquals(0, c.getComponentCount());
        assertTrue(plane.isBlackMode());
        assertNotSame(c, plane.getDTVContainer());
    }
}
