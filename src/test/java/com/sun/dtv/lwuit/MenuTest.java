/*
 * Tests commands on a Form. With two commands each gets its own soft button. With three, the
 * second soft button is labelled Menu and opens a PopupList. A modal Dialog's show blocks its
 * caller until a command key is pressed. The key helper sends a press and a release to whatever
 * form tops EmulatorFrame.containerStack, so keys reach popups and dialogs once they are shown.
 * Commands record their names in fired, and the stack is cleared before each test.
 */
package com.sun.dtv.lwuit;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Soft-button commands, the menu popup and modal Dialogs.
 */
public class MenuTest {
    final Vector fired = new Vector();

    /**
     * Each Command adds its name to fired when it runs, so the order in fired shows what ran.
     */
    Command command(final String name) {
        return new Command(name) {
            public void actionPerformed(ActionEvent e) {
                fired.add(name);
            }
        };
    }

    @BeforeEach
    public void emptyStack() {
        EmulatorFrame.containerStack.clear();
    }

    /**
     * Looks up the top of the stack for each of the two calls, so if the press changes the top,
     * the release goes to the new top form.
     */
    static void key(int code) {
        ((Form)EmulatorFrame.containerStack.peek()).keyPressed(code);
        ((Form)EmulatorFrame.containerStack.peek()).keyReleased(code);
    }

    @Test
    public void twoCommandsAreSoftButtons() {
        Form f = new Form("Two");
        f.addCommand(command("left"));
        f.addCommand(command("right"));
        f.setCommandListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fired.add("listener " + e.getSource());
            }
        });
        f.show();
        assertEquals(2, f.getSoftButtonCount());
        assertEquals("right", f.getSoftButton(1).getText());
        // Code 33 runs the left command and code 34 the right one. For each, the form's listener
        // runs before the command, and the event source prints as the command's name.
        key(33);
        key(34);
        assertEquals("[listener left, left, listener right, right]", fired.toString());
    }

    @Test
    public void menuPopupFiresChosenCommandAndRestoresFocus() {
        Form f = new Form("Menu");
        Button b = new Button("b");
        f.addComponent(b);
        Command second = command("second");
        f.addCommand(command("first"));
        f.addCommand(second);
        f.addCommand(command("third"));
        f.show();
        f.setFocused(b);
        assertEquals("Menu", f.getSoftButton(1).getText());
        key(34);
        // Code 34 opens the menu as a PopupList on top of the stack.
        assertTrue(EmulatorFrame.containerStack.peek() instanceof PopupList);
        key(40);
        key(10);
        // After codes 40 and 10 in the list, third has run and the form is back on top.
        assertSame(f, EmulatorFrame.containerStack.peek());
        assertEquals("[third]", fired.toString());
        // Focus returns to b, the component focused before the menu opened.
        assertSame(b, f.getFocused());
        // the Menu button has no command of its own
        f.removeCommand(second);
        // getCommandCount goes from 3 to 2.
        assertEquals(2, f.getCommandCount());
    }

    @Test
    public void dialogShowReturnsPressedCommand() throws Exception {
        new Form("Below").show();
        final Dialog d = new Dialog("Ask");
        d.addComponent(new Label("Sure?"));
        d.addCommand(command("yes"));
        final Command no = command("no");
        d.addCommand(no);
        final Command[] result = new Command[1];
        // show blocks until a command is chosen, so it runs on another thread while this thread
        // presses keys.
        Thread t = new Thread() {
            public void run() {
                result[0] = d.show(100, 100, 100, 100, true);
            }
        };
        t.start();
        // Waits up to 100 times 20 ms, 2 seconds, for the dialog to top the stack before any key
        // is pressed.
        for(int i = 0 ; i < 100 && EmulatorFrame.containerStack.peek() != d ; i++) {
            Thread.sleep(20);
        }
        // show has not returned before a key press.
        assertTrue(t.isAlive());
        // Code 34 picks the second command, no, which show then returns.
        key(34);
        t.join(2000);
        assertSame(no, result[0]);
        // Closing the dialog leaves only the form Below on the stack.
        assertEquals(1, EmulatorFrame.containerStack.size());
        // getX matches the first coordinate passed to show.
        assertEquals(100, d.getX());
    }
}
