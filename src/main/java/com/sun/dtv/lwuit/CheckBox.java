package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;

/**
 * A button that can be toggled between a selected and an unselected state.
 */
public class CheckBox extends Button {
    boolean selected;

    /**
     * Creates an empty checkbox
     */
    public CheckBox() {
        super( "", null );
    }

    /**
     * Creates a new instance of CheckBox with the given String
     *
     * @param text the Label text
     */
    public CheckBox( String text ) {
        super( text, null );
    }

    /**
     * Creates a checkbox with the icon provided
     *
     * @param icon the checkbox icon
     */
    public CheckBox( Image icon ) {
        super( "", icon );
    }

    /**
     * Creates a new instance of CheckBox with the given String
     *
     * @param text the Label text
     * @param icon the Label icon
     */
    public CheckBox( String text, Image icon ) {
        super( text, icon );
    }

    String getClassUIID() {
        return "CheckBox";
    }

    /**
     * Indicates whether the CheckBox is currently selected
     *
     * @return true if the CheckBox is currently selected, false otherwise
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Turns on or off the CheckBox selected state
     *
     * @param b true to turn on the CheckBox, false to turn it off
     */
    public void setSelected( boolean b ) {
        // The checkbox repaints only on an actual change.
        if ( b != selected ) {
            selected = b;
            repaint();
        }
    }

    public void paint( Graphics g ) {
        lookAndFeel.drawCheckBox( g, this );
    }

    protected Dimension calcPreferredSize() {
        // A set minimumSize takes the place of the look-and-feel size.
        return minimumSize != null ? minimumSize: lookAndFeel.getCheckBoxPreferredSize( this );
    }

    public void keyPressed( int keyCode ) {
        // This replaces Button.keyPressed, so no command is passed and the pressed state is not
        // set. The inherited keyReleased still sets STATE_ROLLOVER.
        if ( (keyCode == ' ') || (keyCode == 10)
            || (keyCode == 80) )
        {
            setSelected( !selected );
            fireActionEvent( keyCode );
            repaint();
        }
    }

}
