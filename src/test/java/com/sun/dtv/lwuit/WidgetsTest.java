/*
 * Drives the widgets by key codes: show puts one widget on a new Form, lays it out and focuses it,
 * and key hands each press and release to whichever Form is then on top of
 * EmulatorFrame.containerStack, so keys sent after a popup opens reach the popup. The stack is
 * emptied before each test so no earlier form is on top.
 */
package com.sun.dtv.lwuit;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;
import com.pelbetia.dtv.CalendarDayBounds;
import com.pelbetia.dtv.lwuit.EmulatorFrame;
import com.fendavel.util.ComponentCapture;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The widgets as a shown Form hands them the keys.
 */
public class WidgetsTest {
    Vector events = new Vector();
    ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            events.add(e.getSource());
        }
    };

    @BeforeEach
    public void emptyStack() {
        EmulatorFrame.containerStack.clear();
    }

    static Form show(Component c) {
        Form f = new Form("Widgets");
        f.addComponent(c);
        f.show();
        f.layoutContainer();
        f.setFocused(c);
        return f;
    }

    /** A key as the emulator delivers it: to the form on top of the stack. */
    static void key(int code) {
        ((Form)EmulatorFrame.containerStack.peek()).keyPressed(code);
        ((Form)EmulatorFrame.containerStack.peek()).keyReleased(code);
    }

    @Test
    public void radioButtonsInGroupKeepOneSelected() {
        ButtonGroup group = new ButtonGroup();
        RadioButton one = new RadioButton("One");
        RadioButton two = new RadioButton("Two");
        group.add(one);
        group.add(two);
        Form f = show(one);
        f.addComponent(two);
        f.layoutContainer();
        // Only two has the listener, so the one expected event comes from selecting two.
        two.addActionListener(listener);
        key(10);
        assertTrue(one.isSelected());
        key(39);
        assertSame(two, f.getFocused());
        key(10);
        assertTrue(two.isSelected());
        assertFalse(one.isSelected());
        assertEquals(1, group.getSelectedIndex());
        assertEquals(1, events.size());
    }

    @Test
    public void removingSelectedRadioButtonClearsGroupSelection() {
        ButtonGroup group = new ButtonGroup();
        RadioButton one = new RadioButton("One");
        RadioButton two = new RadioButton("Two");
        group.add(one);
        group.add(two);
        group.setSelected(two);
        // Removing the selected button leaves the group with no selection, and the group then
        // still selects one at index 0.
        group.remove(two);
        assertFalse(group.isSelected());
        group.setSelected(one);
        assertTrue(one.isSelected());
        assertEquals(0, group.getSelectedIndex());
    }

    @Test
    public void comboBoxPopupTakesChoiceOrCancels() {
        ComboBox combo = new ComboBox(new Object[] {"red", "green", "blue"});
        Form f = show(combo);
        // The select press opens a PopupList on top of the stack, so the next keys go to the popup
        // rather than the form.
        key(10);
        assertTrue(EmulatorFrame.containerStack.peek() instanceof PopupList);
        key(40);
        // The down step picked green, the second entry; taking it closes the popup and gives focus
        // back to the combo.
        key(10);
        assertSame(f, EmulatorFrame.containerStack.peek());
        assertEquals("green", combo.getSelectedItem());
        assertSame(combo, f.getFocused());
        key(10);
        key(40);
        // Key code 27 closes the reopened popup without taking the entry moved to, so green stays
        // selected.
        key(27);
        assertSame(f, EmulatorFrame.containerStack.peek());
        assertEquals("green", combo.getSelectedItem());
    }

    @Test
    public void calendarMovesItsDayAndDrawsTheMonth() throws Exception {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(2024, java.util.Calendar.JANUARY, 31);
        // From the last day of January, right moves to day 1 of the next month and down adds seven
        // days, giving day 8; each move fires one action event, so two are expected.
        Calendar cal = new Calendar(c.getTimeInMillis());
        cal.addActionListener(listener);
        show(cal);
        key(39);
        key(40);
        c.setTime(cal.getDate());
        assertEquals(java.util.Calendar.FEBRUARY, c.get(java.util.Calendar.MONTH));
        assertEquals(8, c.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(2, events.size());

        // the selected day's cell is drawn inverted and its bounds are recorded
        java.awt.image.BufferedImage img = (java.awt.image.BufferedImage)ComponentCapture.captureComponent(cal).getAWTImage();
        CalendarDayBounds[] days = (CalendarDayBounds[])cal.getClientProperty("@!@!CALENDAR_DAYBOUNDS@!@!");
        CalendarDayBounds eighth = null;
        for(int i = 0 ; i < days.length ; i++) {
            if(days[i].day == 8) {
                eighth = days[i];
            }
        }
        // February 2024 starts on a Thursday: the 8th is in the second week, fifth column
        assertEquals(8 + 4 - 1, indexOf(days, eighth));
        // Subtracting the calendar's position maps the recorded bounds into the captured image,
        // the extra pixel keeps off the cell's edge, and the mask drops alpha.
        assertEquals(0xffffff, img.getRGB(eighth.x - cal.getX() + 1, eighth.y - cal.getY() + 1) & 0xffffff);
    }

    static int indexOf(Object[] a, Object o) {
        for(int i = 0 ; i < a.length ; i++) {
            if(a[i] == o) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void textAreaWrapsAndScrolls() {
        Font font = Font.getDefaultFont();
        TextArea area = new TextArea("alpha beta alpha beta\nend", 1, 40);
        Form f = show(area);
        // The width fits exactly "alpha beta" within the padding, so each pair of words makes a
        // line and the newline starts the last one.
        area.setWidth(font.stringWidth("alpha beta") + area.getStyle().getPadding(Component.LEFT)
                + area.getStyle().getPadding(Component.RIGHT));
        assertEquals("[alpha beta, alpha beta, end]", area.getLines().toString());
        // one row shown: down scrolls to the last line and no further, the focus stays
        key(40);
        key(40);
        assertEquals(1, area.getFirstLine());
        assertEquals(2, area.getLines().size());
        assertSame(area, f.getFocused());
    }
}
