package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.events.ActionListener;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.plaf.Border;

/**
 * Similar to a label allows to associate actions with a UI button, the button
 * changes between different states based on focus and presses. Buttons can have 
 * rollover and pressed icons.
 * 
 */
public class Button extends Label {

    /**
     * Indicates the button is in rollover state
     */
    public static final int STATE_ROLLOVER = 0;

    /**
     * Indicates the button is in pressed state
     */
    public static final int STATE_PRESSED = 1;

    /**
     * Indicates the button is in the default state
     */
    public static final int STATE_DEFAULT = 2;

    Image pressedIcon;
    Image rolloverIcon;

    Command command;

    int state = STATE_DEFAULT;
    Border border;

    /**
     * Creates an empty button
     */
    public Button() {
        // Unlike Button(Image), which passes null text, this uses an empty string.
        super("", (Image) null);
    }

    /**
     * Constructs a new button based on the given command
     * 
     * @param cmd the command instance to be used by the button
     */
    public Button( Command cmd ) {
        // cmd must not be null, because its name and icon are read here.
        this( cmd.getCommandName(), cmd.getIcon() );
        command = cmd;
    }

    /**
     * Constructs a button with only an icon 
     * 
     * @param icon the button icon
     */
    public Button( Image icon ) {
        this( null, icon );
    }

    /**
     * Constructs a button with the given text
     * 
     * @param text the Label text
     */
    public Button( String text ) {
        this( text, null );
    }

    /**
     * Constructs a button with the given text and icon
     * 
     * @param text the Label text
     * @param icon the Label icon
     */
    public Button( String text, Image icon ) {
        super( text, icon );
        setVerticalAlignment( 5 );
        setHorizontalAlignment( 1 );
    }

    String getClassUIID() {
        return "Button";
    }

    /**
     * {@inheritDoc}
     */
    public int getState() {
        return state;
    }

    /**
     * {@inheritDoc}
     */
    public Image getPressedIcon() {
        return pressedIcon;
    }

    /**
     * {@inheritDoc}
     */
    public Image getRolloverIcon() {
        return rolloverIcon;
    }

    /**
     * {@inheritDoc}
     */
    public void setRolloverIcon( Image rollover ) {
        rolloverIcon = rollover;
    }

    /**
     * {@inheritDoc}
     */
    public void setPressedIcon( Image pressedIcon ) {
        this.pressedIcon = pressedIcon;
    }

    /**
     * {@inheritDoc}
     */
    public void addActionListener( ActionListener listener ) {
        super.addActionListener( listener );
    }

    /**
     * {@inheritDoc}
     */
    public void removeActionListener( ActionListener listener ) {
        super.removeActionListener( listener );
    }

    void onFocusGained() {
        state = STATE_ROLLOVER;
        // The preferred size is recalculated only when a rollover icon is set.
        if ( rolloverIcon != null ) {
            setShouldCalcPreferredSize( true );
        }
    }

    void onFocusLost() {
        state = STATE_DEFAULT;
        if ( rolloverIcon != null ) {
            setShouldCalcPreferredSize( true );
        }
    }

    private void setPressed( boolean on, int keyCode ) {
        // A disabled button ignores presses and keeps its current state.
        if ( !enabled ) {
            return;
        }

        // A release returns to STATE_ROLLOVER, not STATE_DEFAULT.
        state = on ? STATE_PRESSED : STATE_ROLLOVER;
        repaint();

        // The action fires on press, while a release only changes the state.
        if ( on ) {
            fireActionEvent( keyCode, command );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void keyPressed( int keyCode ) {
        // keyReleased tests the same three keys, so a press and its release always pair up.
        if ( (keyCode == ' ') || (keyCode == 10)
            || (keyCode == 80) )
        {
            setPressed( true, keyCode );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void keyReleased( int keyCode ) {
        if ( (keyCode == ' ') || (keyCode == 10)
            || (keyCode == 80) )
        {
            setPressed( false, keyCode );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void pointerDragged( int x, int y ) {
        // Dragging outside the bounds drops to STATE_DEFAULT rather than rollover.
        if ( !enabled ) {
            return;
        }
        // pressed while the pointer stays within the button's bounds
        state = ( x >= 0) && ( y >= 0) && ( x < width ) && ( y < height )
            ? STATE_PRESSED : STATE_DEFAULT;
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    public void pointerPressed( int x, int y ) {
        // Pointer presses pass key code 0 to the action event.
        setPressed( true, 0 );
    }

    /**
     * {@inheritDoc}
     */
    public void pointerReleased( int x, int y ) {
        setPressed( false, 0 );
    }

    public void paint( Graphics g ) {
        lookAndFeel.drawButton( g, this );
    }

    protected Dimension calcPreferredSize() {
        // A set minimumSize takes the place of the look-and-feel size.
        return minimumSize != null ? minimumSize : lookAndFeel.getButtonPreferredSize( this );
    }

}
