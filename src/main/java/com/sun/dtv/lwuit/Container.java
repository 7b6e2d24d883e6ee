/*
 * Keeps an ordered list of child components and drives layout, painting, hit testing and focus
 * gathering over it. Adding or removing a child marks the preferred size stale and sets
 * needsLayout, while layoutContainer runs the layout and then recurses into child containers.
 * replace either swaps at once through replaceNow or stores a transition that paint draws instead
 * of the children. Child order is paint order, and hit testing walks it backwards.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.animations.Transition;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.layouts.FlowLayout;
import com.sun.dtv.lwuit.layouts.Layout;

import java.util.ArrayList;
import java.util.Vector;

/**
 * A component holding other components, placed by its layout (FlowLayout by default). It paints
 * its children, or the transition running in replace, over its own background.
 */
public class Container extends Component {
    /**
     * May be null; each use checks for that, and with no layout the preferred size is the current
     * size.
     */
    private Layout layout;
    private Vector components = new Vector();
    private boolean scrollableX;
    private boolean scrollableY;
    /**
     * The transition started by replace, painted instead of the children until Joker ends it.
     */
    Transition transition;

    public Container() {
        this(new FlowLayout());
    }

    public Container(Layout layout) {
        this.layout = layout;
        // The container itself is not focusable unless this is changed later; its children are
        // gathered by collectFocusable.
        focusable = false;
    }

    String getClassUIID() {
        return "Container";
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        setShouldCalcPreferredSize(true);
        needsLayout = true;
    }

    /**
     * Lays out the children, then the children that are containers themselves.
     */
    void layoutContainer() {
        // Cleared first, so a new request made during the layout pass stays set.
        needsLayout = false;
        if(layout != null) {
            layout.layoutContainer(this);
        }
        // A snapshot, so changes to the children during the pass don't disturb the loop.
        Object[] c = components.toArray();
        for(int i = 0 ; i < c.length ; i++) {
            if(c[i] instanceof Container) {
                ((Container)c[i]).layoutContainer();
            }
        }
    }

    public void doLayout() {
        layoutContainer();
    }

    public void revalidate() {
        setShouldCalcPreferredSize(true);
        layoutContainer();
        repaint();
    }

    protected Dimension calcPreferredSize() {
        if(layout == null) {
            return new Dimension(width, height);
        }
        return layout.getPreferredSize(this);
    }

    public void addComponent(Component c) {
        insertComponentAt(components.size(), null, c);
    }

    public void addComponent(Object constraint, Component c) {
        insertComponentAt(components.size(), constraint, c);
    }

    public void addComponent(int index, Component c) {
        insertComponentAt(index, null, c);
    }

    /**
     * A component held by another container is taken out of it first.
     */
    private void insertComponentAt(int index, Object constraint, Component c) {
        // The old parent loses c without a repaint, since removeComponentImpl is used rather than
        // removeComponent.
        if(c.parent != null) {
            c.parent.removeComponentImpl(c);
        }
        c.parent = this;
        components.insertElementAt(c, index);
        if(layout != null) {
            layout.addLayoutComponent(constraint, c, this);
        }
        setShouldCalcPreferredSize(true);
        needsLayout = true;
        // Children added before the container is on a form are not initialized here.
        if(getComponentForm() != null) {
            c.initializeComponent();
        }
        repaint();
    }

    public void removeComponent(Component c) {
        if(removeComponentImpl(c)) {
            repaint();
        }
    }

    private boolean removeComponentImpl(Component c) {
        // A component that is not a child leaves everything unchanged and returns false, so
        // removeComponent skips the repaint.
        if(!components.removeElement(c)) {
            return false;
        }
        if(layout != null) {
            layout.removeLayoutComponent(c);
        }
        c.parent = null;
        c.deinitializeComponent();
        setShouldCalcPreferredSize(true);
        needsLayout = true;
        return true;
    }

    /**
     * Goes through removeComponent for every child, so subclasses see each removal.
     */
    public void removeAll() {
        Object[] c = components.toArray();
        for(int i = 0 ; i < c.length ; i++) {
            removeComponent((Component)c[i]);
        }
    }

    /**
     * Puts next in the place of current. With a transition the change is animated by Joker and
     * made when the transition ends. A Form put in place is shown, which replaces what the
     * container shows.
     */
    public void replace(Component current, Component next, Transition t) {
        // With no transition, or nothing to replace, the swap happens at once.
        if(t == null || current == null) {
            replaceNow(current, next);
            return;
        }
        // The transition gets both components and is initialized before it is stored and handed to
        // Joker, so paint can draw it from the next repaint on.
        t.init(current, next);
        t.initTransition();
        transition = t;
        Joker.getInstance().playTransition(this, t);
        repaint();
    }

    void replaceNow(Component current, Component next) {
        // A Form is shown instead of being inserted; current stays where it is.
        if(next instanceof Form) {
            ((Form)next).showNow();
            return;
        }
        // If current is null or not a child, next is appended at the end.
        int index = current == null ? -1 : components.indexOf(current);
        if(index < 0) {
            addComponent(next);
            return;
        }
        // Read before removeComponent, which drops current from the layout. For example, current
        // at index 2 with constraint X leaves next at index 2 with X.
        Object constraint = layout == null ? null : layout.getComponentConstraint(current);
        removeComponent(current);
        insertComponentAt(index, constraint, next);
    }

    public void paint(Graphics g) {
        // While a transition is set, the children are not painted at all.
        if(transition != null) {
            transition.paint(g);
            return;
        }
        paintChildren(g);
    }

    void paintChildren(Graphics g) {
        Object[] c = components.toArray();
        for(int i = 0 ; i < c.length ; i++) {
            ((Component)c[i]).paintInternal(g);
        }
    }

    public void refreshTheme() {
        super.refreshTheme();
        Object[] c = components.toArray();
        for(int i = 0 ; i < c.length ; i++) {
            ((Component)c[i]).refreshTheme();
        }
    }

    public int getComponentCount() {
        return components.size();
    }

    public Component getComponentAt(int index) {
        return (Component)components.elementAt(index);
    }

    public int getComponentIndex(Component c) {
        return components.indexOf(c);
    }

    /**
     * True for any component inside this container, at any depth.
     */
    public boolean contains(Component c) {
        return c != this && isDescendantOf(c);
    }

    /**
     * The deepest visible component under the screen position x, y, or this container.
     */
    public Component getComponentAt(int x, int y) {
        // Walks from the last child, which is painted last, so the topmost match wins. A matching
        // container is searched in turn and returns itself when none of its children match.
        for(int i = components.size() - 1 ; i >= 0 ; i--) {
            Component c = (Component)components.elementAt(i);
            int cx = c.getAbsoluteX() + c.scrollX;
            int cy = c.getAbsoluteY() + c.scrollY;
            // Bounds are half-open: with cx 10 and width 20, x from 10 to 29 hits and 30 misses.
            // Invisible children are skipped.
            if(c.visible && x >= cx && y >= cy && x < cx + c.width && y < cy + c.height) {
                if(c instanceof Container) {
                    return ((Container)c).getComponentAt(x, y);
                }
                return c;
            }
        }
        return this;
    }

    void collectFocusable(ArrayList list) {
        Object[] c = components.toArray();
        for(int i = 0 ; i < c.length ; i++) {
            Component cmp = (Component)c[i];
            // An invisible child is skipped together with everything inside it.
            if(!cmp.visible) {
                continue;
            }
            // A focusable container is listed before its own children, giving depth-first order.
            if(cmp.isFocusable()) {
                list.add(cmp);
            }
            if(cmp instanceof Container) {
                ((Container)cmp).collectFocusable(list);
            }
        }
    }

    protected void scrollComponentToVisible(Component c) {
        scrollRectToVisible(c.getBounds(), c);
    }

    public boolean isScrollableX() {
        return scrollableX;
    }

    public boolean isScrollableY() {
        return scrollableY;
    }

    public void setScrollableX(boolean scrollableX) {
        this.scrollableX = scrollableX;
    }

    public void setScrollableY(boolean scrollableY) {
        this.scrollableY = scrollableY;
    }

    public void setScrollable(boolean scrollable) {
        setScrollableX(scrollable);
        setScrollableY(scrollable);
    }
}
