/*
 * Tests LWUIT animation on the emulator. A StaticAnimation read from a stream changes frames once
 * its form is shown. A form with a slide transition replaces the current form when the transition
 * ends. A smooth-scrolling form scrolls to a newly focused component in steps and follows a
 * pointer drag. Frames, transitions and scrolling advance on other threads, so the tests poll with
 * waitFor. paintScreen paints the current DTVContainer into an off-screen image, and the
 * transition and scroll tests call it before and while they wait.
 */
package com.sun.dtv.lwuit;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.dtv.lwuit.animations.CommonTransitions;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.ui.DTVContainer;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Animated images ticked by Joker, form transitions, smooth scrolling.
 */
public class AnimationTest {

    @BeforeEach
    public void emptyStack() {
        EmulatorFrame.containerStack.clear();
    }

    /**
     * Calls c up to 150 times, 20 ms apart, about 3 seconds in all, and returns true at the first
     * TRUE; a null or false result just waits again.
     */
    static boolean waitFor(java.util.concurrent.Callable c) throws Exception {
        for(int i = 0 ; i < 150 ; i++) {
            if(Boolean.TRUE.equals(c.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static void paintScreen() {
        // A 1280 x 720 image serves as the screen, and paintComponent on the current DTVContainer
        // draws everything shown.
        BufferedImage img = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
        DTVContainer.getCurrentDTVContainer().paintComponent(new Graphics(img.createGraphics()));
    }

    @Test
    public void animatedImagePlaysInItsForm() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The stream starts with the frame count 2, an int and a boolean, then holds each frame as
        // an int length followed by that many PNG bytes.
        out.writeByte(2);
        out.writeInt(30);
        out.writeBoolean(true);
        for(int i = 0 ; i < 2 ; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The frames are 8 and 9 pixels wide, so the width tells which frame is current.
            ImageIO.write(new BufferedImage(8 + i, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            out.writeInt(png.size());
            out.write(png.toByteArray());
        }
        final StaticAnimation anim = StaticAnimation.createAnimation(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        Label label = new Label(anim);
        Form f = new Form("Anim");
        f.addComponent(label);
        f.registerAnimation(anim);
        f.show();
        // Position 1 is the second frame, width 9; waiting for it to come back to 0 shows the
        // animation wraps around.
        assertTrue(waitFor(() -> anim.getPosition() == 1));
        assertEquals(9, anim.getAWTImage().getWidth(null));
        assertTrue(waitFor(() -> anim.getPosition() == 0));
        // the label drives its animated icon
        label.stop();
        assertFalse(anim.isRunning());
    }

    @Test
    public void transitionSlidesToNextForm() throws Exception {
        Form first = new Form("First");
        first.show();
        final Form next = new Form("Next");
        next.setTransitionInAnimator(CommonTransitions.createSlide(CommonTransitions.SLIDE_HORIZONTAL, true, 300));
        next.show();
        Container screen = DTVContainer.getCurrentDTVContainer();
        // While the transition runs, the screen holds it in its transition field and the stack
        // still shows the first form.
        assertNotNull(screen.transition);
        assertSame(first, EmulatorFrame.containerStack.peek());
        paintScreen();
        assertTrue(waitFor(() -> EmulatorFrame.containerStack.peek() == next));
        // When the transition ends the field is cleared and the screen holds only the next form.
        assertNull(screen.transition);
        assertSame(next, screen.getComponentAt(0));
        assertEquals(1, screen.getComponentCount());
    }

    @Test
    public void smoothScrollingMovesToFocusedComponent() throws Exception {
        final Form f = showTallButtons("Scroll");
        paintScreen();
        // Three presses of code 40 move focus to b2, as checked below, and the content has to
        // scroll down to show it.
        f.keyPressed(40);
        f.keyPressed(40);
        f.keyPressed(40);
        final Container content = f.getContentPane();
        assertEquals("b2", ((Button)f.getFocused()).getText());
        // The focus change starts a scroll motion toward targetScroll instead of jumping there.
        assertNotNull(content.scrollMotion);
        int target = content.targetScroll;
        assertTrue(target > 0);
        boolean between = false;
        // Paints every 10 ms, up to 100 times, until the motion ends. At least one frame must fall
        // strictly between 0 and the target, which shows the scroll moved in steps.
        for(int i = 0 ; i < 100 && content.scrollMotion != null ; i++) {
            paintScreen();
            between |= content.getScrollY() > 0 && content.getScrollY() < target;
            Thread.sleep(10);
        }
        assertTrue(between);
        assertEquals(target, content.getScrollY());
    }

    @Test
    public void dragScrollsByPointerMovementAndFlings() throws Exception {
        Form f = showTallButtons("Drag");
        paintScreen();
        final Container content = f.getContentPane();
        // Content moves by the pointer's travel: from y 500 to y 400 is 100 pixels upward, so the
        // scroll position becomes 100.
        content.pointerDragged(600, 500);
        Thread.sleep(20);
        content.pointerDragged(600, 450);
        Thread.sleep(20);
        content.pointerDragged(600, 400);
        assertEquals(100, content.getScrollY());
        // The release follows moving drag steps 20 ms apart, and the fling keeps scrolling past
        // 150 with no further pointer events.
        content.pointerReleased(600, 400);
        // the fling goes on in the direction of the drag
        assertTrue(waitFor(() -> content.getScrollY() > 150));
    }

    /** Shows a smooth-scrolling form of four buttons, each taller than half the screen. */
    private static Form showTallButtons(String title) {
        Form f = new Form(title);
        f.setSmoothScrolling(true);
        // Four buttons 300 pixels high make 1200 pixels, more than the 720 the painted screen has,
        // so the content can scroll.
        for(int i = 0 ; i < 4 ; i++) {
            Button b = new Button("b" + i);
            b.setPreferredSize(new Dimension(1200, 300));
            f.addComponent(b);
        }
        f.show();
        return f;
    }
}
