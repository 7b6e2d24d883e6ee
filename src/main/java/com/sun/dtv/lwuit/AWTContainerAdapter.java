/*
 * Serves as the AWT parent of one wrapped component and keeps the rest of AWT from changing it.
 * Its bounds and visibility are set once in the constructor through the superclass. After that,
 * its overrides of the geometry, visibility, colour, font, layout, focus and cursor setters do
 * nothing, painting and layout do nothing, and listener registration and removal are ignored. Each
 * add path accepts only the owner's wrapped component, and only while that component is not
 * already a child here. validate re-attaches the owner to the AWT root and then validates upward,
 * guarded against nested calls.
 */
package com.sun.dtv.lwuit;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.util.Locale;
import java.util.Set;

/**
 * The immediate parent of the wrapped AWT Component. It ignores painting,
 * layout, focus and listener requests as well as changes to its own
 * properties, and only accepts the wrapped component as a child. It is added
 * into the app's root container by the owning AWTComponent.
 */
final class AWTContainerAdapter extends java.awt.Container {

    private static final long serialVersionUID = 1L;
    /**
     * The AWTComponent whose wrapped component is the only child accepted.
     */
    private final AWTComponent owner;
    /**
     * Set for the duration of validate so that nested calls return at once.
     */
    private boolean validating;

    public AWTContainerAdapter( AWTComponent c, int width, int height ) {
        owner = c;
        // The superclass setters are called directly because this class's own setBounds and
        // setVisible are no-ops.
        super.setBounds( 0, 0, width, height );
        super.setVisible( true );
    }

    /**
     * Attaches the owner under the AWT root first, then validates this container and its parent.
     * Attaching may itself validate the root, so any call that arrives while this one runs returns
     * immediately, and the finally block clears the flag even if validation throws.
     */
    public void validate() {
        if ( validating ) {
            return;
        }
        validating = true;
        try {
            AWTComponent.attach( owner );
            super.validate();
            java.awt.Container parent = getParent();
            if ( parent != null ) {
                parent.validate();
            }
        } finally {
            validating = false;
        }
    }

    /**
     * Painting and printing are ignored here; the wrapped component is drawn by AWTComponent.paint
     * through LWUIT's Graphics.
     */
    public void paint( java.awt.Graphics g ) {
    }

    public void paintAll( java.awt.Graphics g ) {
    }

    public void paintComponents( java.awt.Graphics g ) {
    }

    public void update( java.awt.Graphics g ) {
    }

    public void print( java.awt.Graphics g ) {
    }

    public void printAll( java.awt.Graphics g ) {
    }

    public void printComponents( java.awt.Graphics g ) {
    }

    /**
     * Repaint requests are dropped in every form, so this container never schedules a repaint of
     * itself.
     */
    public void repaint() {
    }

    public void repaint( int x, int y, int w, int h ) {
    }

    public void repaint( long tm ) {
    }

    public void repaint( long tm, int x, int y, int w, int h ) {
    }

    /**
     * No layout is performed, so the child keeps the bounds AWTComponent gives it.
     */
    public void doLayout() {
    }

    /**
     * True only for the owner's wrapped component while it is not already a child of this adapter;
     * any other component, or a second add of the same one, is refused.
     */
    private boolean isAdoptable( java.awt.Component c ) {
        return ( c == AWTComponent.getAwtComponent( owner )) &&
            ( AWTComponent.getAwtComponent( owner ).getParent() != this );
    }

    /**
     * Refused adds return null instead of the component; accepted ones reach addImpl through the
     * superclass, where the check passes again because the parent is not yet set.
     */
    public java.awt.Component add( java.awt.Component c ) {
        if ( isAdoptable( c ) ) {
            return super.add( AWTComponent.getAwtComponent( owner ) );
        }
        return null;
    }

    /**
     * Refused adds through the void overloads are silently ignored.
     */
    public void add( java.awt.Component c, Object constraints ) {
        if ( isAdoptable( c ) ) {
            super.add( c, constraints );
        }
    }

    public java.awt.Component add( String name, java.awt.Component c ) {
        if ( isAdoptable( c ) ) {
            return super.add( name, c );
        }
        return null;
    }

    public java.awt.Component add( java.awt.Component c, int index ) {
        if ( isAdoptable( c ) ) {
            return super.add( c, index );
        }
        return null;
    }

    public void add( java.awt.Component c, Object constraints, int index ) {
        if ( isAdoptable( c ) ) {
            super.add( c, constraints, index );
        }
    }

    /**
     * Guarding addImpl as well covers any add path that goes to it directly.
     */
    protected void addImpl( java.awt.Component c, Object constraints,
        int index ) {
        if ( isAdoptable( c ) ) {
            super.addImpl( c, constraints, index );
        }
    }

    /**
     * Focus transfers and requests are ignored, and requestFocusInWindow reports failure; focus
     * reaches the wrapped component only as events synthesized by AWTComponent.
     */
    public void transferFocusBackward() {
    }

    public void transferFocusDownCycle() {
    }

    public void setFocusable( boolean b ) {
    }

    public void setFocusTraversalKeysEnabled( boolean b ) {
    }

    public void transferFocus() {
    }

    public void transferFocusUpCycle() {
    }

    public void requestFocus() {
    }

    public boolean requestFocusInWindow() {
        return false;
    }

    /**
     * The property setters from here on are no-ops, so the bounds and visibility set in the
     * constructor stay in place.
     */
    public void setBackground( Color c ) {
    }

    public void setBounds( int x, int y, int width, int height ) {
    }

    public void setFocusCycleRoot( boolean b ) {
    }

    public void setFocusTraversalKeys( int id, Set keystrokes ) {
    }

    public void setFocusTraversalPolicy( FocusTraversalPolicy policy ) {
    }

    public void setFont( java.awt.Font font ) {
    }

    public void setLayout( LayoutManager layout ) {
    }

    public void setForeground( Color c ) {
    }

    public void setVisible( boolean flag ) {
    }

    public void setBounds( Rectangle r ) {
    }

    public void setCursor( Cursor cursor ) {
    }

    public void setEnabled( boolean b ) {
    }

    public void setIgnoreRepaint( boolean ignoreRepaint ) {
    }

    public void setLocale( Locale l ) {
    }

    public void setLocation( int x, int y ) {
    }

    public void setLocation( Point p ) {
    }

    public void setName( String name ) {
    }

    public void setSize( Dimension d ) {
    }

    public void setSize( int width, int height ) {
    }

    /**
     * Listener registration is ignored, so this container holds no listeners; AWTComponent
     * delivers events straight to the wrapped component's listeners even when this adapter is the
     * event source.
     */
    public synchronized void addContainerListener( ContainerListener l ) {
    }

    public synchronized void addComponentListener( ComponentListener l ) {
    }

    public synchronized void addFocusListener( FocusListener l ) {
    }

    public synchronized void addInputMethodListener( InputMethodListener l ) {
    }

    public synchronized void addKeyListener( KeyListener l ) {
    }

    public synchronized void addMouseListener( MouseListener l ) {
    }

    public synchronized void addMouseMotionListener( MouseMotionListener l ) {
    }

    public synchronized void addMouseWheelListener( MouseWheelListener l ) {
    }

    public synchronized void addPropertyChangeListener(
        PropertyChangeListener listener ) {
    }

    /**
     * Removal is likewise a no-op, since nothing was registered.
     */
    public synchronized void removeComponentListener( ComponentListener l ) {
    }

    public synchronized void removeFocusListener( FocusListener l ) {
    }

    public synchronized void removeInputMethodListener( InputMethodListener l ) {
    }

    public synchronized void removeKeyListener( KeyListener l ) {
    }

    public synchronized void removeMouseListener( MouseListener l ) {
    }

    public synchronized void removeMouseMotionListener(
        MouseMotionListener l ) {
    }

    public synchronized void removeMouseWheelListener(
        MouseWheelListener l ) {
    }

    public synchronized void removePropertyChangeListener(
        PropertyChangeListener listener ) {
    }

    public synchronized void removeContainerListener( ContainerListener l ) {
    }

}
