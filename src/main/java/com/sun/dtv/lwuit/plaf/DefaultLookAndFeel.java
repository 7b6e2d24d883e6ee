/*
 * Paints the standard components into a Graphics and reports their preferred sizes, reading
 * colours, font, padding and border from each component's Style. Labels, buttons, check boxes and
 * radio buttons share drawContent, which lays out an icon and text inside the padding. Check and
 * radio boxes pass an indent so their text starts after the box, and their preferred sizes add the
 * same width. The month view splits its area into a 7 by 8 grid and writes each cell's bounds into
 * an array the calendar keeps as a client property. Scroll bars are drawn as a band along the
 * component's bottom or right edge.
 */
package com.sun.dtv.lwuit.plaf;

import com.sun.dtv.lwuit.Button;
import com.sun.dtv.lwuit.Calendar;
import com.sun.dtv.lwuit.CheckBox;
import com.sun.dtv.lwuit.ComboBox;
import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Font;
import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.Image;
import com.sun.dtv.lwuit.Label;
import com.sun.dtv.lwuit.RadioButton;
import com.sun.dtv.lwuit.TextArea;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.list.ListModel;
import com.pelbetia.dtv.CalendarDayBounds;

import java.text.SimpleDateFormat;

/**
 * The look and feel used unless another is set: text and icons in the style's colours and font
 * inside the padding, the focused component in the selection colours, borders from the style.
 */
public class DefaultLookAndFeel extends LookAndFeel {
    /**
     * Weekday headings with Sunday first, matching the Sunday-based offset of the 1st computed in
     * drawMonthView.
     */
    private static final String[] DAYS = {"S", "M", "T", "W", "T", "F", "S"};

    /**
     * Padding helpers: the drawing and sizing code subtracts or adds these so that content stays
     * inside the style's padding.
     */
    private static int left(Component c) {
        return c.getStyle().getPadding(Component.LEFT);
    }

    private static int right(Component c) {
        return c.getStyle().getPadding(Component.RIGHT);
    }

    private static int top(Component c) {
        return c.getStyle().getPadding(Component.TOP);
    }

    private static int bottom(Component c) {
        return c.getStyle().getPadding(Component.BOTTOM);
    }

    /**
     * Uses the selection foreground only when the component both has focus and paints its focus.
     * It also sets the style's font, so later drawString calls use it.
     */
    private static void setFgColor(Graphics g, Component c) {
        Style s = c.getStyle();
        g.setColor(c.hasFocus() && c.isFocusPainted() ? s.getFgSelectionColor() : s.getFgColor());
        g.setFont(s.getFont());
    }

    /**
     * No border is painted when the style has none. Callers paint the border before the content,
     * so the content lies on top of it.
     */
    private static void paintBorder(Graphics g, Component c) {
        Border b = c.getStyle().getBorder();
        if(b != null) {
            b.paint(g, c);
        }
    }

    /**
     * Treats a null text as empty, so that stringWidth and drawString always get a string.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Draws an icon and a text next to it, aligned inside the padding after indent pixels.
     */
    private void drawContent(Graphics g, Label l, int indent) {
        setFgColor(g, l);
        Font f = l.getStyle().getFont();
        String text = text(l.getText());
        Image icon = l.getIcon();
        int cx = l.getX() + left(l) + indent;
        int cy = l.getY() + top(l);
        int cw = l.getWidth() - left(l) - right(l) - indent;
        int ch = l.getHeight() - top(l) - bottom(l);
        int iw = icon == null ? 0 : icon.getWidth();
        // The gap is counted only when there is both an icon and text. For example, a 16 px icon,
        // a gap of 2 and 30 px of text give 48.
        int w = iw + (icon != null && text.length() > 0 ? l.getGap() : 0) + f.stringWidth(text);
        int x = cx;
        // RIGHT puts the content against the right edge and LEFT keeps it at cx. Any other
        // alignment centres it, so cw 100 and w 40 give cx + 30.
        if(l.getHorizontalAlignment() == Component.RIGHT) {
            x = cx + cw - w;
        } else if(l.getHorizontalAlignment() != Component.LEFT) {
            x = cx + (cw - w) / 2;
        }
        if(icon != null) {
            g.drawImage(icon, x, align(l, cy, ch, icon.getHeight()));
            // Moves the text past the icon and the gap.
            x += iw + l.getGap();
        }
        g.drawString(text, x, align(l, cy, ch, f.getHeight()));
    }

    /**
     * Places an item of height h in a band of height space starting at y. TOP returns y, BOTTOM
     * returns y + space - h, and anything else centres it, so space 20 and h 12 give y + 4.
     */
    private static int align(Label l, int y, int space, int h) {
        if(l.getVerticalAlignment() == Component.TOP) {
            return y;
        }
        if(l.getVerticalAlignment() == Component.BOTTOM) {
            return y + space - h;
        }
        return y + (space - h) / 2;
    }

    public void drawLabel(Graphics g, Label l) {
        paintBorder(g, l);
        drawContent(g, l, 0);
    }

    /**
     * Width is the text plus the icon, with the gap only when both exist. Height is the taller of
     * font and icon, and padding is added on every side. Text 50 px wide, a 16x20 icon, gap 2 and
     * font height 12 give 68 by 20 before padding.
     */
    public Dimension getLabelPreferredSize(Label l) {
        Font f = l.getStyle().getFont();
        String text = text(l.getText());
        Image icon = l.getIcon();
        int w = f.stringWidth(text);
        int h = f.getHeight();
        if(icon != null) {
            w += icon.getWidth() + (text.length() > 0 ? l.getGap() : 0);
            h = Math.max(h, icon.getHeight());
        }
        return new Dimension(w + left(l) + right(l), h + top(l) + bottom(l));
    }

    /**
     * Buttons are painted and sized exactly like labels.
     */
    public void drawButton(Graphics g, Button b) {
        drawLabel(g, b);
    }

    public Dimension getButtonPreferredSize(Button b) {
        return getLabelPreferredSize(b);
    }

    private static int boxSize(Component c) {
        // Side of the check or radio box: three quarters of the font height, using integer
        // division, so a 16 px font gives 12.
        return c.getStyle().getFont().getHeight() * 3 / 4;
    }

    public void drawCheckBox(Graphics g, CheckBox cb) {
        paintBorder(g, cb);
        setFgColor(g, cb);
        int size = boxSize(cb);
        int x = cb.getX() + left(cb);
        // The box is centred on the component's full height, not on the padded area.
        int y = cb.getY() + (cb.getHeight() - size) / 2;
        g.drawRect(x, y, size - 1, size - 1);
        if(cb.isSelected()) {
            // The mark is inset 3 px on each side, so a 12 px box gets a 6 px fill.
            g.fillRect(x + 3, y + 3, size - 6, size - 6);
        }
        // The indent makes drawContent start the text after the box and the gap.
        drawContent(g, cb, size + cb.getGap());
    }

    public Dimension getCheckBoxPreferredSize(CheckBox cb) {
        Dimension d = getLabelPreferredSize(cb);
        // Adds the same box-plus-gap width that drawCheckBox indents the text by.
        d.setWidth(d.getWidth() + boxSize(cb) + cb.getGap());
        return d;
    }

    public void drawRadioButton(Graphics g, RadioButton rb) {
        paintBorder(g, rb);
        setFgColor(g, rb);
        int size = boxSize(rb);
        int x = rb.getX() + left(rb);
        int y = rb.getY() + (rb.getHeight() - size) / 2;
        // Same layout as the check box, but a 360 degree arc draws a circle outline, and fillArc
        // draws the dot when the button is selected.
        g.drawArc(x, y, size - 1, size - 1, 0, 360);
        if(rb.isSelected()) {
            g.fillArc(x + 3, y + 3, size - 6, size - 6, 0, 360);
        }
        drawContent(g, rb, size + rb.getGap());
    }

    public Dimension getRadioButtonPreferredSize(RadioButton rb) {
        Dimension d = getLabelPreferredSize(rb);
        d.setWidth(d.getWidth() + boxSize(rb) + rb.getGap());
        return d;
    }

    public void drawComboBox(Graphics g, ComboBox cb) {
        paintBorder(g, cb);
        setFgColor(g, cb);
        Font f = cb.getStyle().getFont();
        int x = cb.getX() + left(cb);
        int y = cb.getY() + top(cb);
        int h = cb.getHeight() - top(cb) - bottom(cb);
        Object item = cb.getSelectedItem();
        // Shows the selected item's toString, or nothing when no item is selected, left-aligned
        // and centred vertically.
        g.drawString(item == null ? "" : item.toString(), x, y + (h - f.getHeight()) / 2);
        // the arrow that opens the popup
        int arrow = f.getHeight() / 2;
        // The arrow is half the font height wide and half that tall, and ends half its width
        // before the right padding. A 16 px font gives an 8 by 4 triangle whose left corner sits
        // 12 px inside the padding.
        int ax = cb.getX() + cb.getWidth() - right(cb) - arrow - arrow / 2;
        int ay = y + (h - arrow / 2) / 2;
        g.fillTriangle(ax, ay, ax + arrow, ay, ax + arrow / 2, ay + arrow / 2);
    }

    public Dimension getComboBoxPreferredSize(ComboBox cb) {
        Font f = cb.getStyle().getFont();
        ListModel model = cb.getModel();
        int w = 0;
        // Width is that of the longest item text; an empty model gives 0, leaving only the room
        // for the arrow.
        for(int i = 0 ; i < model.getSize() ; i++) {
            Object o = model.getItemAt(i);
            w = Math.max(w, f.stringWidth(o == null ? "" : o.toString()));
        }
        // One font height of width is reserved for the arrow, which needs three quarters of it
        // together with its margin.
        return new Dimension(w + f.getHeight() + left(cb) + right(cb), f.getHeight() + top(cb) + bottom(cb));
    }

    /**
     * A title row with month and year, a row of week days and six rows of seven day cells; the
     * cell bounds are stored in the calendar's day bounds.
     */
    public void drawMonthView(Graphics g, Calendar cal, Component monthView) {
        Style s = cal.getStyle();
        Font f = s.getFont();
        // The selected day and the title are read first; the calendar is then moved to the 1st to
        // find the month's layout. The default time zone and locale apply.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(cal.getDate());
        int selected = c.get(java.util.Calendar.DAY_OF_MONTH);
        String title = new SimpleDateFormat("MMMM yyyy").format(cal.getDate());
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // Column of the 1st: 0 for Sunday up to 6 for Saturday.
        int first = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        int x0 = cal.getX() + left(cal);
        int y0 = cal.getY() + top(cal);
        int cellW = (cal.getWidth() - left(cal) - right(cal)) / 7;
        // Eight rows: the title, the weekday headings and six weeks. Integer division leaves any
        // leftover pixels unused at the right and bottom.
        int cellH = (cal.getHeight() - top(cal) - bottom(cal)) / 8;
        // Offset that centres one line of text in a cell, reused for every row.
        int ty = (cellH - f.getHeight()) / 2;
        g.setFont(f);
        g.setColor(cal.hasFocus() ? s.getFgSelectionColor() : s.getFgColor());
        g.drawString(title, x0 + (cellW * 7 - f.stringWidth(title)) / 2, y0 + ty);
        for(int i = 0 ; i < 7 ; i++) {
            g.drawString(DAYS[i], x0 + i * cellW + (cellW - f.stringWidth(DAYS[i])) / 2, y0 + cellH + ty);
        }
        // When the calendar holds no array under this key, the cells are drawn but no bounds are
        // recorded.
        CalendarDayBounds[] bounds = (CalendarDayBounds[]) cal.getClientProperty("@!@!CALENDAR_DAYBOUNDS@!@!");
        // 42 cells cover every month, because the 1st is at most in column 6 and 6 + 31 = 37. Cell
        // i shows day i - first + 1. With the 1st on a Wednesday, first is 3, so cells 0 to 2 stay
        // blank and cell 3 is day 1.
        for(int i = 0 ; i < 42 ; i++) {
            int day = i - first + 1;
            int x = x0 + (i % 7) * cellW;
            int y = y0 + (2 + i / 7) * cellH;
            if(bounds != null && i < bounds.length) {
                bounds[i].x = x;
                bounds[i].y = y;
                bounds[i].width = cellW;
                bounds[i].height = cellH;
                // Blank cells record day 0, so a lookup can tell them apart from real days.
                bounds[i].day = day >= 1 && day <= days ? day : 0;
            }
            if(day < 1 || day > days) {
                continue;
            }
            String d = String.valueOf(day);
            // the selected day is drawn inverted
            boolean focused = cal.hasFocus();
            g.setColor(focused ? s.getFgSelectionColor() : s.getFgColor());
            // The fill uses the foreground colour and the number uses the matching background
            // colour, taking the selection pair while focused.
            if(day == selected) {
                g.fillRect(x, y, cellW, cellH);
                g.setColor(focused ? s.getBgSelectionColor() : s.getBgColor());
            }
            g.drawString(d, x + (cellW - f.stringWidth(d)) / 2, y + ty);
        }
    }

    public Dimension getMonthViewPreferredSize(Calendar cal) {
        Font f = cal.getStyle().getFont();
        // A cell fits two digits plus 12 px and one line plus 4 px. The 7 by 8 grid matches the
        // rows drawMonthView divides into.
        int cellW = f.stringWidth("00") + 12;
        int cellH = f.getHeight() + 4;
        return new Dimension(cellW * 7 + left(cal) + right(cal), cellH * 8 + top(cal) + bottom(cal));
    }

    public void drawTextArea(Graphics g, TextArea ta) {
        paintBorder(g, ta);
        setFgColor(g, ta);
        Font f = ta.getStyle().getFont();
        java.util.List lines = ta.getLines();
        int x = ta.getX() + left(ta);
        int y = ta.getY() + top(ta);
        int bottomEdge = ta.getY() + ta.getHeight() - bottom(ta);
        // Starts at the first visible line and stacks lines one font height apart. It stops when
        // the lines run out or the next line would cross the bottom padding, so a partial line is
        // never drawn.
        for(int i = ta.getFirstLine() ; i < lines.size() && y + f.getHeight() <= bottomEdge ; i++) {
            g.drawString((String) lines.get(i), x, y);
            y += f.getHeight();
        }
    }

    public Dimension getTextAreaPreferredSize(TextArea ta) {
        Font f = ta.getStyle().getFont();
        // Width is the number of columns times the width of 'M', height is the number of rows
        // times the font height, and padding is added.
        return new Dimension(f.charWidth('M') * ta.getColumns() + left(ta) + right(ta),
                f.getHeight() * ta.getRows() + top(ta) + bottom(ta));
    }

    /**
     * The track is a band along the bottom edge in a darker background colour. The thumb starts at
     * offset times the width and is blockSize times the width, but at least the band height. Width
     * 200, offset 0.25 and blockSize 0.1 give a 20 px thumb starting 50 px in.
     */
    public void drawHorizontalScroll(Graphics g, Component c, float offset, float blockSize) {
        int h = getHorizontalScrollHeight();
        int y = c.getY() + c.getHeight() - h;
        g.setColor(c.getStyle().getBgColor().darker());
        g.fillRect(c.getX(), y, c.getWidth(), h);
        g.setColor(c.getStyle().getFgColor());
        g.fillRect(c.getX() + (int)(offset * c.getWidth()), y, Math.max(h, (int)(blockSize * c.getWidth())), h);
    }

    /**
     * Same as the horizontal bar, but along the right edge, using the vertical scroll width as the
     * thickness and as the thumb's minimum height.
     */
    public void drawVerticalScroll(Graphics g, Component c, float offset, float blockSize) {
        int w = getVerticalScrollWidth();
        int x = c.getX() + c.getWidth() - w;
        g.setColor(c.getStyle().getBgColor().darker());
        g.fillRect(x, c.getY(), w, c.getHeight());
        g.setColor(c.getStyle().getFgColor());
        g.fillRect(x, c.getY() + (int)(offset * c.getHeight()), w, Math.max(w, (int)(blockSize * c.getHeight())));
    }
}
