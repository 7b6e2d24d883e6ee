package com.pelbetia.dtv;

/**
 * The area of one day cell of a calendar's month view, filled in when the view is painted. day is
 * the day of the month shown there, 0 for an empty cell.
 */
public class CalendarDayBounds {
    public int x;
    public int y;
    public int width;
    public int height;
    public int day;

    public CalendarDayBounds() {
    }
}
