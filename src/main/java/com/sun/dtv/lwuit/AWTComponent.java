/*
 * Embeds one java.awt.Component inside an LWUIT component tree. The constructor places the AWT
 * component in an AWTContainerAdapter. Painting, focus changes and setVisible(true) each call
 * attachToContainer, which moves that adapter under the AWT root container looked up once from the
 * AppContext. The LWUIT geometry setters are copied onto the AWT component's bounds, and painting
 * goes through a clipped AWT Graphics. LWUIT key, pointer and focus callbacks become AWT events
 * handed straight to the wrapped component's own listeners, with key forwarding gated by the
 * active flag that only keyPressed changes.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.ui.DTVContainer;
import com.fendavel.util.Log;
import com.pelbetia.astro.xlet.XletRootContainer;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import sun.awt.AppContext;

/**
 * Wraps an AWT Component so it can be placed in an LWUIT hierarchy. The AWT
 * Component is held by an adapter container, which is attached to the
 * application's root container. Key events are forwarded to the AWT Component
 * only while it is active.
 */
public class AWTComponent extends Component {

    /**
     * The wrapped AWT component, non-null after construction; every bounds change, paint and
     * synthesized event targets it.
     */
    private java.awt.Component component;
    /**
     * Created in the constructor with the wrapped component as its only child; its AWT parent
     * decides the source of focus and mouse events.
     */
    private AWTContainerAdapter containerAdapter;
    /**
     * True between an activating key and a deactivating key in keyPressed; while false, keyPressed
     * forwards nothing and keyReleased returns at once.
     */
    private boolean active;
    /**
     * Cached by getRootContainer after the first successful lookup.
     */
    private XletRootContainer rootContainer;

    /**
     * Constructs the AWTComponent Component derivative around the supplied
     * AWT Component API component.
     */
    public AWTComponent( java.awt.Component c ) {
        active = false;
        if ( c == null ) {
            throw new IllegalArgumentException( "java.awt.Component is null!" );
        }
        // Must be assigned before the size calls below, since each overridden setter writes
        // through to this field.
        component = c;
        // The preferred size and the width and height setters below each push the AWT component's
        // own current size back onto it, so its size is re-applied unchanged.
        setPreferredSize( new Dimension( c.getWidth(), c.getHeight() ) );
        Container root = DTVContainer.getCurrentDTVContainer();
        // The adapter is sized to the current DTV container, not to the wrapped component; e.g. a
        // 1280 by 720 root gives an adapter at 0,0 with those bounds.
        containerAdapter = new AWTContainerAdapter( this, root.getWidth(), root.getHeight() );
        // The adapter accepts only this exact component; the AWT component reaches the AWT root
        // only later, when attachToContainer runs.
        containerAdapter.add( c );
        setWidth( c.getWidth() );
        setHeight( c.getHeight() );
    }

    /**
     * Grabs the app-based shared root container
     */
    private final XletRootContainer getRootContainer()
                                               throws IllegalStateException {
        // The lookup happens only while nothing is cached, so a failed lookup is retried on the
        // next call.
        if ( rootContainer == null ) {
            AppContext context = AppContext.getAppContext();
            // The root is read from the per-application AppContext under its fully qualified class
            // name; a missing entry is logged and reported as IllegalStateException.
            rootContainer = (XletRootContainer)context.get( "com.pelbetia.astro.xlet.XletRootContainer" );
            if ( rootContainer == null ) {
                Log.error( "AppContext" + AppContext.getAppContext() );
                throw new IllegalStateException( "No Root Container available" );
            }
        }
        return rootContainer;
    }

    /**
     * Makes the adapter's AWT parent the root container: an adapter under another parent is first
     * removed from it, then added to the root, which is then validated. When the adapter is
     * already under the root nothing happens, so the frequent calls from paint and the focus
     * handlers cost little after the first. Any exception, including the IllegalStateException
     * from getRootContainer, is logged and swallowed.
     */
    private void attachToContainer() {
        try {
            java.awt.Container root = getRootContainer();
            if ( root == null ) {
                Log.error( "Could not add AWTComponent into AWT hierarchy!" );
                return;
            }
            java.awt.Container parent = containerAdapter.getParent();
            if ( parent != root ) {
                if ( parent != null ) {
                    parent.remove( containerAdapter );
                }
                root.add( containerAdapter );
                // Validation runs only after a re-parent; AWTContainerAdapter.validate calls back
                // into this method, which then finds the parent already equal to root.
                root.validate();
            }
        } catch ( Exception exc ) {
            Log.error(exc, "AWTComponent could not be added into AWT hierarchy!");
        }
    }

    /**
     * Attaching happens only when becoming visible; hiding leaves the adapter in the AWT root.
     */
    public void setVisible( boolean visible ) {
        super.setVisible( visible );
        if ( visible ) {
            attachToContainer();
        }
    }

    /* (non-Javadoc)
     * @see com.sun.dtv.lwuit.Component#getClassUIID()
     */
    public String getClassUIID() {
        return "AWTComponent";
    }

    /**
     * Passes through the Graphics context to the wrapped AWT Component.
     *
     * @see com.sun.dtv.lwuit.Component#paint(com.sun.dtv.lwuit.Graphics)
     */
    public void paint( Graphics g ) {
        // Attaching first puts the AWT component in the AWT hierarchy before it is asked to paint.
        attachToContainer();
        // The child Graphics is translated to this component's LWUIT position and clipped to its
        // size, so the AWT component paints in its own coordinates; it is disposed after use.
        java.awt.Graphics ag = g.getAWTGraphics().create( getX(), getY(), getWidth(), getHeight() );
        component.paint( ag );
        ag.dispose();
    }

    /**
     * Attaches, runs the LWUIT focus handling, then calls focusGained on each FocusListener
     * registered on the wrapped component. The event source is the adapter's parent, or the
     * adapter itself when it has none, e.g. when attaching failed and was only logged.
     */
    void onFocusGained() {
        attachToContainer();
        super.onFocusGained();
        FocusListener[] listeners = component.getFocusListeners();
        java.awt.Container parent = containerAdapter.getParent();
        if ( parent == null ) {
            parent = containerAdapter;
        }
        FocusEvent evt = new FocusEvent( parent, FocusEvent.FOCUS_GAINED );
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].focusGained( evt );
        }
    }

    /**
     * Mirrors onFocusGained, sending a FOCUS_LOST event to focusLost.
     */
    void onFocusLost() {
        attachToContainer();
        super.onFocusLost();
        FocusListener[] listeners = component.getFocusListeners();
        java.awt.Container parent = containerAdapter.getParent();
        if ( parent == null ) {
            parent = containerAdapter;
        }
        FocusEvent evt = new FocusEvent( parent, FocusEvent.FOCUS_LOST );
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].focusLost( evt );
        }
    }

    /**
     * Each of the four geometry setters updates LWUIT state first and then copies just its one
     * field into the AWT component's current bounds, leaving the other three as they are; e.g.
     * setX(40) on bounds 0,0,200,100 gives 40,0,200,100.
     */
    public void setWidth( int width ) {
        super.setWidth( width );
        Rectangle bounds = component.getBounds();
        bounds.width = width;
        component.setBounds( bounds );
    }

    public void setHeight( int height ) {
        super.setHeight( height );
        Rectangle bounds = component.getBounds();
        bounds.height = height;
        component.setBounds( bounds );
    }

    public void setX( int x ) {
        super.setX( x );
        Rectangle bounds = component.getBounds();
        bounds.x = x;
        component.setBounds( bounds );
    }

    public void setY( int y ) {
        super.setY( y );
        Rectangle bounds = component.getBounds();
        bounds.y = y;
        component.setBounds( bounds );
    }

    /**
     * Both size setters also resize the AWT component to the given width and height.
     */
    public void setPreferredSize( Dimension size ) {
        super.setPreferredSize( size );
        component.setSize( size.getWidth(), size.getHeight() );
    }

    public void setSize( Dimension size ) {
        super.setSize( size );
        component.setSize( size.getWidth(), size.getHeight() );
    }

    /*
     * Broadcasts the journey of the key into the AWT hierarchy.
     * @see com.sun.dtv.lwuit.Component#keyPressed(int)
     */
    public void keyPressed( int key ) {
        // select keys activate forwarding, back keys deactivate it
            if ( !active && (key == 80 || key == 10) ) {
                // The activating key is also forwarded below, since active is now true.
                active = true;
                onFocusGained();
            }

        // Deactivation is checked after activation, so a deactivating key always leaves active
        // false and is not forwarded; onFocusLost runs even when the component was already
        // inactive.
        if ( key == 81 || key == 27 ) {
            active = false;
            onFocusLost();
        }

        // handlesInput takes the value of active after every press.
        handlesInput = active;
        if ( !active ) {
            return;
        }
        // then broadcast the instruction to the AWT-side components
        KeyEvent evt = new KeyEvent( containerAdapter, KeyEvent.KEY_PRESSED, 0, 0, key, 'x' );
        Log.error( "key == " + key );
        // Listeners are invoked directly on the calling thread, not through the AWT event queue.
        KeyListener[] listeners = component.getKeyListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].keyPressed( evt );
        }
    }

    /**
     * Releases are forwarded only while active; no key changes the active state here.
     */
    public void keyReleased( int key ) {
        if ( !active ) {
            return;
        }
        KeyEvent evt = new KeyEvent( containerAdapter, KeyEvent.KEY_RELEASED, 0, 0,
            key, 'x' );
        KeyListener[] listeners = component.getKeyListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].keyReleased( evt );
        }
    }

    /**
     * Pointer coordinates pass unchanged as the event position with a click count of 1; unlike
     * keys, pointer events are forwarded whether or not active is set.
     */
    public void pointerDragged( int x, int y ) {
        super.pointerDragged( x, y );
        MouseEvent evt = new MouseEvent( containerAdapter.getParent() != null
            ? containerAdapter.getParent() : containerAdapter,
            MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 1, false );
        MouseMotionListener[] listeners = component.getMouseMotionListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].mouseDragged( evt );
        }
    }

    /**
     * Same forwarding as pointerDragged, to mousePressed on each MouseListener of the wrapped
     * component.
     */
    public void pointerPressed( int x, int y ) {
        super.pointerPressed( x, y );
        MouseEvent evt = new MouseEvent( containerAdapter.getParent() != null
            ? containerAdapter.getParent() : containerAdapter,
            MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false );
        MouseListener[] listeners = component.getMouseListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].mousePressed( evt );
        }
    }

    /**
     * Same forwarding again, to mouseReleased.
     */
    public void pointerReleased( int x, int y ) {
        super.pointerReleased( x, y );
        MouseEvent evt = new MouseEvent( containerAdapter.getParent() != null
            ? containerAdapter.getParent() : containerAdapter,
            MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false );
        MouseListener[] listeners = component.getMouseListeners();
        for ( int i = 0; i < listeners.length; i++ ) {
            listeners[i].mouseReleased( evt );
        }
    }

    /**
     * Package-level hooks that let AWTContainerAdapter attach its owner and read the wrapped
     * component without making either public.
     */
    static void attach( AWTComponent component ) {
        component.attachToContainer();
    }

    static java.awt.Component getAwtComponent( AWTComponent component ) {
        return component.component;
    }

}
