package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.events.ActionListener;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.plaf.Border;
import com.sun.dtv.lwuit.plaf.Style;
import com.pelbetia.dtv.CalendarDayBounds;

import java.util.Date;

/**
 * A date selector that displays a monthly calendar and allows the selection of a day.
 * The arrow keys move the selected day by one day or one week.
 * 
 */
public class Calendar extends Container {
    Date date;
    Component monthView = new Component();
    java.util.Calendar cal;

    /**
     * Initializes the Calendar to a given date
     */
    public Calendar( long currentTime ) {
        this( new Date( currentTime ) );
    }

    public Component getComponentAt( int index ) {
        // Every index resolves to the calendar itself.
        return this;
    }

    /**
     * Initializes the Calendar to the current date
     */
    public Calendar() {
        this( new Date() );
    }

    boolean selectPending;

    private Calendar( Date currentDate ) {
        setFocusable( true );
        // cal tracks the selected day. date stays the Date passed in until the first move replaces
        // it.
        cal = java.util.Calendar.getInstance();
        cal.setTime( currentDate );
        date = currentDate;
        getStyle().setBorder( Border.createEmpty() );
        // 6 * 7 = 42 cells, which is six rows of seven days and enough for any month.
        CalendarDayBounds[] db = new CalendarDayBounds[6 * 7];
        for ( int i = 0; i < db.length; i++ ) {
            db[i] = new CalendarDayBounds();
        }
        // The cells are stored under a fixed client-property key, and readers must use the same
        // string.
        super.putClientProperty( "@!@!CALENDAR_DAYBOUNDS@!@!", db );
    }

    String getClassUIID() {
        return "Calendar";
    }

    /**
     * Returns the actual selected day via the calendar
     */
    public long getSelectedDay() {
        return date.getTime();
    }

    /**
     * Returns the currently selected date
     * 
     * @return the Date instance of this calendar
     */
    public Date getDate() {
        return date;
    }

    public void paint( Graphics g ) {
        lookAndFeel.drawMonthView( g, this, monthView );
    }

    public Dimension getPreferredSize() {
        return lookAndFeel.getMonthViewPreferredSize( this );
    }

    /**
     * {@inheritDoc}
     */
    public void refreshTheme() {
        super.refreshTheme();
        monthView.refreshTheme();
    }

    /**
     * {@inheritDoc}
     */
    public void setStyle( Style s ) {
        super.setStyle( s );
        if ( monthView != null ) {
            monthView.setStyle( s );
        }
    }

    /**
     * Sets the style of the month view
     */
    public void setMonthViewStyle( Style style ) {
        monthView.setStyle( style );
    }

    /**
     * Returns the style of the month view
     */
    public Style getMonthViewStyle() {
        return monthView.getStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void addActionListener( ActionListener l ) {
        super.addActionListener( l );
    }

    /**
     * {@inheritDoc}
     */
    public void removeActionListener( ActionListener l ) {
        super.removeActionListener( l );
    }

    public void keyPressed( int keyCode ) {
        // the key following a select key is ignored
        if ( selectPending ) {
            selectPending = false;
            return;
        }

        switch ( keyCode ) {
            case 10:
            case 80:
                // A select key fires no action and changes no date. It only arms the skip of the
                // next key.
                selectPending = true;
                return;
            case 37:
                // Calendar.add carries across months and years. For example, 31 January plus one
                // day gives 1 February, and 1 January minus seven days lands in the prior
                // December.
                cal.add( java.util.Calendar.DATE, -1 );
                break;
            case 39:
                cal.add( java.util.Calendar.DATE, 1 );
                break;
            case 38:
                cal.add( java.util.Calendar.DATE, -7 );
                break;
            case 40:
                cal.add( java.util.Calendar.DATE, 7 );
                break;
            default:
                // Any other key returns before handlesInput is set and fires no event.
                return;
        }

        // Each move stores a new Date, so Dates returned earlier by getDate keep their old value.
        date = cal.getTime();
        handlesInput = true;
        fireActionEvent( keyCode );
        repaint();
    }

}
