/*
 * Base UI component holding position, size, style, focus, scroll and listener state, and painting
 * itself through its style's background painter. A paint runs from paintComponent, which may paint
 * ancestor backgrounds, into paintInternal. paintInternal clips to the visible area with
 * clipToVisibleArea, then draws the background, paint and scrollbars, and paintComponent finishes
 * with the form's glass pane. Preferred size is cached and recomputed lazily after
 * shouldCalcPreferredSize is set, which also propagates to ancestors. Pointer drags scroll
 * directly, release starts a friction fling that animate advances, and client properties under
 * special keys are routed to internal fields or paint calls instead of being stored.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.animations.Animation;
import com.sun.dtv.lwuit.animations.Motion;
import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;
import com.sun.dtv.lwuit.events.FocusListener;
import com.sun.dtv.lwuit.events.StyleListener;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.geom.Rectangle;
import com.sun.dtv.lwuit.plaf.LookAndFeel;
import com.sun.dtv.lwuit.plaf.Style;
import com.sun.dtv.lwuit.plaf.UIManager;
import com.sun.dtv.ui.Animated;
import com.sun.dtv.ui.DTVContainer;
import com.pelbetia.dtv.lwuit.CurrentComponentHolder;
import com.pelbetia.dtv.lwuit.ClipBounds;

import java.util.HashMap;
import java.util.Vector;

public class Component implements Animation, StyleListener, Animated {

    
    /**
     * getBaselineResizeBehavior here always returns BRB_OTHER.
     */
    public static final int    BRB_CONSTANT_ASCENT     = 1;

    public static final int    BRB_CONSTANT_DESCENT    = 2;

    public static final int    BRB_CENTER_OFFSET       = 3;

    public static final int    BRB_OTHER               = 4;

    /**
     * TOP, LEFT, BOTTOM and RIGHT are the side indexes passed to the style's getMargin and
     * getPadding.
     */
    public static final int    CENTER = 4;
    public static final int    TOP = 0;
    public static final int    LEFT = 1;
    public static final int    BOTTOM = 2;
    public static final int    RIGHT = 3;

    static final int    SCROLL_NONE = 0;

    static final int    SCROLL_HORIZONTAL = 1;

    static final int    SCROLL_VERTICAL = 2;

    static final int    SCROLL_BOTH = 3;

    static final int    SCROLL_AUTO = 4;

    /**
     * Static, so every component shares one manager and look and feel; replacing lookAndFeel
     * through the internal client property changes it for all instances.
     */
    static UIManager uiManager = UIManager.getInstance();
    static LookAndFeel lookAndFeel = uiManager.getLookAndFeel();

    /**
     * Set on the first showComponent so that binding and initialization happen only once.
     */
    boolean bound;

    int xPos;

    int yPos;

    int width;

    int height;

    boolean visible = true;

    private HashMap clientProperties;

    Container parent;

    /**
     * Key used to look up this component's style in the UIManager.
     */
    String uiid;

    /**
     * Subtracted from position in getAbsoluteX, getAbsoluteY and clipToVisibleArea, so scrolling a
     * container shifts where its children land.
     */
    int scrollX;
    int scrollY;

    Dimension preferredSize;

    Dimension minimumSize;

    boolean focusable = true;

    /**
     * When true, the next getPreferredSize recomputes the size unless preferredSizeSet locks it.
     */
    boolean shouldCalcPreferredSize = true;

    /**
     * When set, paintBackground lays out a Container before painting it.
     */
    boolean needsLayout = true;

    boolean focusPainted = true;

    boolean handlesInput;

    boolean focused;

    int scrollAnimationSpeed;

    boolean smoothScrolling;
    Style style;

    /**
     * Cell renderers do not notify focus listeners.
     */
    boolean cellRenderer;

    boolean scrollVisible = true;

    Component nextFocusDown;
    Component nextFocusUp;
    Component nextFocusLeft;
    Component nextFocusRight;

    boolean enabled = true;

    Object userObject;

    private Vector focusListeners;
    private Vector actionListeners;

    boolean dragging;

    /**
     * Written by pointerReleased, cleared by pointerDragged when a new drag starts, and advanced
     * by animate each frame.
     */
    private Motion flingMotion;

    private boolean flingHorizontal;
    
    int id;

    /**
     * Source of id; the first component constructed gets 1.
     */
    private static int instanceCount;

    /**
     * pressX and pressY hold the drag's starting point, and lastDragX and lastDragY the most
     * recent drag event; the two times bound the drag for the fling velocity.
     */
    private int pressX, pressY, lastDragX, lastDragY;
    private long dragStartTime, dragEndTime;

    /**
     * A linear vertical scroll built by scrollRectToVisible and stepped forward by paintInternal
     * on each paint.
     */
    int startScroll;
    int targetScroll;
    Motion scrollMotion;

    
    /**
     * Raised by the geometry setters only when a value actually changes.
     */
    boolean dirty;

    AnimatedHelper animationHelper;
    
    
    /**
     * A false value on this component or any ancestor turns clipping off in clipToVisibleArea.
     */
    boolean clippingEnabled = true;

    private Object componentParam;
    
    /**
     * Reentrancy guard for paintComponent.
     */
    boolean painting;

    /**
     * Once true, getPreferredSize never recalculates and returns the stored size.
     */
    boolean preferredSizeSet;

    boolean initialized;

    boolean animatedOnOtherForm;

    boolean keyConsumed;

    
    /**
     * Page up maps the same as left and page down the same as right; any other key code gives 0.
     */
    static int keyCodeToDirection(int keyCode) {
        // arrow and page keys: 1 up, 2 down, 3 left, 4 right, 0 otherwise
        switch(keyCode) {
            case 37:
            case 33:
                return 3;
            case 39:
            case 34:
                return 4;
            case 40:
                return 2;
            case 38:
                return 1;
        }
        return 0;
    }

    /**
     * getClassUIID is overridable and runs during construction, before any subclass field
     * initializers, and the style must be set before the id is assigned from the shared counter.
     */
    protected Component() {
        this.uiid = getClassUIID();
        this.updateStyle();
        scrollAnimationSpeed = lookAndFeel.getDefaultSmoothScrollingSpeed();
        id = ++instanceCount;
    }

    private void updateStyle() {
        this.setStyle(uiManager.getComponentStyle(uiid));
    }
    
    public int getX() {
        return xPos;
    }

    public int getY() {
        return yPos;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The special key returns getRed of the component parameter, which must then be an Image; a
     * null key throws NullPointerException from equals.
     */
    public Object getClientProperty(String key) {
        if(key.equals("@!@!IMAGE_GETRED@!@!")) {
            return ((Image)componentParam).getRed();
        }
        return clientProperties == null ? null : clientProperties.get(key);
    }

    /**
     * A null key is ignored. When a map exists, a null value removes the key before the internal
     * handlers are consulted. With no map yet, a null value goes on to the internal handlers and,
     * if none takes it, is stored.
     */
    public void putClientProperty(String key, Object value) {
        if(key == null) {
            return;
        }
        if(value == null && clientProperties != null) {
            clientProperties.remove(key);
            return;
        }
        if(handleInternalProperty(key, value)) {
            return;
        }
        if(clientProperties == null) {
            clientProperties = new HashMap(5);
        }
        clientProperties.put(key, value);
    }

    /**
     * Returns true when the key was consumed. The look-and-feel and Graphics keys also require a
     * value of that type; otherwise the pair is stored as an ordinary property.
     */
    private boolean handleInternalProperty(String key, Object value) {
        if(key.equals("@!@!COMPONENT_PARAM@!@!")) {
            componentParam = value;
            return true;
        }
        if(key.equals("@!@!COMPONENT_ENABLECLIPPING@!@!")) {
            // Compares by identity, so only the Boolean.TRUE constant enables clipping; any other
            // value, including a separately created true Boolean, disables it.
            clippingEnabled = value == Boolean.TRUE;
            return true;
        }
        if(key.equals("@!@!COMPONENT_CHANGEUIID@!@!")) {
            uiid = (String)value;
            return true;
        }
        if(value instanceof LookAndFeel && key.equals("@!@!COMPONENT_LOOKANDFEELCHANGED@!@!")) {
            lookAndFeel = (LookAndFeel)value;
            return true;
        }
        if(value instanceof Graphics && key.equals("@!@!COMPONENT_PAINTBACKGROUND@!@!")) {
            paintBackground((Graphics)value);
            return true;
        }
        if(value instanceof Graphics && key.equals("@!@!COMPONENT_PAINTINTERNAL@!@!")) {
            paintInternal((Graphics)value);
            return true;
        }
        return false;
    }

    void setAbsolutePosition(boolean abs) {
        // True stores a marker value, and false passes null, which removes the entry so
        // isAbsolutePosition sees nothing.
        putClientProperty("@!@!COMPONENT_ABSOLUTEPOSITION@!@!", abs ? "1" : null);
    }

    boolean isAbsolutePosition() {
        return getClientProperty("@!@!COMPONENT_ABSOLUTEPOSITION@!@!") != null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        if(xPos != x) {
            dirty = true;
            xPos = x;
        }
    }

    public void setY(int y) {
        if(yPos != y) {
            dirty = true;
            yPos = y;
        }
    }

    /**
     * Sets all four values together and marks dirty only if at least one differs.
     */
    protected void setBounds(int x, int y, int w, int h) {
        if(xPos != x || yPos != y || width != w || height != h) {
            dirty = true;
            xPos = x;
            yPos = y;
            width = w;
            height = h;
        }
    }

    /**
     * Ignores both arguments: the component's height minus its bottom padding, so a height of 40
     * with padding 4 gives 36.
     */
    public int getBaseline(int width, int height) {
        return this.height - style.getPadding(BOTTOM);
    }

    public int getBaselineResizeBehavior() {
        return Component.BRB_OTHER;
    }

    public void setWidth(int width) {
        if(this.width != width) {
            dirty = true;
            this.width = width;
        }
    }

    public void setHeight(int height) {
        if(this.height != height) {
            dirty = true;
            this.height = height;
        }
    }

    /**
     * Unlike the other geometry setters, this one leaves dirty untouched.
     */
    public void setSize(Dimension d) {
        width = d.getWidth();
        height = d.getHeight();
    }

    /**
     * Going through setStyle releases the old painter's cached image and triggers a preferred-size
     * recalculation.
     */
    public void setUIID(String uiid) {
        this.uiid = uiid;
        this.setStyle(uiManager.getComponentStyle(uiid));
    }

    public String getUIID() {
        return uiid;
    }

    String getClassUIID() {
        return "Component";
    }

    public Container getParent() {
        return parent;
    }

    /**
     * Null throws, and a listener already present is not added a second time.
     */
    public void addFocusListener(FocusListener l) {
        if(l == null) {
            throw new IllegalArgumentException("Listener is null!");
        }
        if(focusListeners == null) {
            focusListeners = new Vector(2);
        }
        if(!focusListeners.contains(l)) {
            focusListeners.add(l);
        }
    }

    public void removeFocusListener(FocusListener l) {
        if(focusListeners != null) {
            focusListeners.remove(l);
        }
    }

    /**
     * Paints only the ancestors' backgrounds, not this component's own.
     */
    public void paintBackgrounds(Graphics g) {
        if(parent != null) {
            parent.paintBackgroundsAndSelf(g);
        }
    }

    /**
     * Recurses upward: a transparency other than -1 first paints the ancestors, so a value of -1
     * stops the walk at this component.
     */
    void paintBackgroundsAndSelf(Graphics g) {
        if(style.getBgTransparency() != -1) {
            paintBackgrounds(g);
        }
        paintBackground(g);
    }

    void paintBackground(Graphics g) {
        // Lays out first so a container's children have bounds before the painter runs.
        if(needsLayout && this instanceof Container) {
            ((Container)this).layoutContainer();
        }
        if(style != null) {
            Painter p = style.getBgPainter();
            if(p != null) {
                p.paint(g, new Rectangle(xPos, yPos, width, height));
            }
        }
    }

    /**
     * Sums each component's x minus its scrollX up the parent chain, this one included; a child at
     * x 10 inside a parent at x 5 scrolled by 3 gives 10 + 5 - 3 = 12.
     */
    public int getAbsoluteX() {
        int x = 0;
        Component c = this;
        while(c != null) {
            x += c.xPos - c.scrollX;
            c = c.parent;
        }
        return x;
    }

    public int getAbsoluteY() {
        int y = 0;
        Component c = this;
        while(c != null) {
            y += c.yPos - c.scrollY;
            c = c.parent;
        }
        return y;
    }

    public final void paintComponent(Graphics g) {
        paintComponent(g, true);
    }

    /**
     * Needs a scrollable axis, visible scrollbars and a preferred width larger than the actual
     * width.
     */
    boolean shouldShowHorizontalScroll() {
        return scrollVisible && isScrollableX() && getPreferredSize().getWidth() > width;
    }

    boolean shouldShowVerticalScroll() {
        return scrollVisible && isScrollableY() && getPreferredSize().getHeight() > height;
    }

    boolean hasDetachedParent() {
        return isTopLevelParent(parent);
    }

    /**
     * Null or a DTVContainer counts as the top of the hierarchy.
     */
    boolean isTopLevelParent(Component c) {
        return c == null || c instanceof DTVContainer;
    }

    /**
     * Returns false when nothing of the component is visible, so callers skip painting. A non-Form
     * whose parent is top level returns true and leaves the graphics untouched. Otherwise it
     * intersects the component's rectangle with each ancestor's, then with the global ClipBounds
     * and the screen, and sets a translation so that drawing at this component's own xPos and yPos
     * lands at its absolute position.
     */
    boolean clipToVisibleArea(Graphics g) {
        if (!(this instanceof Form) && hasDetachedParent()) {
            return true;
        }

        int xN = xPos;
        int rightN = xPos + width;

        int yN = yPos;
        int bottomN = yPos + height;

        int tx = xPos, ty = yPos;

        // Clears the translation so setClip and the offsets below work in absolute screen
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        boolean clip = clippingEnabled;
        // clipping stays off if any ancestor disabled it
        Container parent = this.parent;
        while(parent != null) {
            if (!parent.clippingEnabled) {
                clip = false;
                break;
            }
            parent = parent.parent;
        }
        // Absolutely positioned components skip the ancestor walk, so their clip is their own
        // bounds and the translation ends at zero.
        if (!isAbsolutePosition()) {
            parent = this.parent;
            while(parent != null) {
                int pX = parent.xPos - parent.scrollX;
                int pY = parent.yPos - parent.scrollY;
                tx += pX;
                ty += pY;
                if (clip) {
                    int ppX = parent.xPos;
                    int pRx = parent.xPos + parent.width;
                    int py  = parent.yPos;
                    int pBy = parent.yPos + parent.height;
                    xN += pX;
                    rightN += pX;
                    yN += pY;
                    bottomN += pY;
                    if (ppX > xN) {
                        xN = ppX;
                    }
                    if (pRx < rightN) {
                        rightN = pRx;
                    }
                    if (py > yN) {
                        yN = py;
                    }
                    if (pBy < bottomN) {
                        bottomN = pBy;
                    }
                }
                parent = parent.parent;
            }
        }

        if (clip) {
            int top = yN;
            int bottom = bottomN;
            int left = xN;
            int right = rightN;

            if (ClipBounds.boundsSet) {
                if(ClipBounds.left > left) {
                    left = ClipBounds.left;
                }
                if(ClipBounds.top > top) {
                    top = ClipBounds.top;
                }
                if(ClipBounds.right < right) {
                    right = ClipBounds.right;
                }
                if(ClipBounds.bottom < bottom) {
                    bottom = ClipBounds.bottom;
                }
            }
            // Returns on an empty intersection before the clip is set, leaving the translation
            // reset to zero.
            if(bottom <= top || right <= left) {
                return false;
            }
            
            if(left < 0) {
                left = 0;
            }
            if(top < 0) {
                top = 0;
            }
            if(right > Form.screenWidth) {
                right = Form.screenWidth;
            }
            if(bottom > Form.screenHeight) {
                bottom = Form.screenHeight;
            }
            
            // Right and bottom are exclusive: left 10 and right 50 give a clip width of 40.
            g.setClip(left, top, right - left, bottom - top);
        }
        // Example: a parent at x 100 with no scroll and this component at x 10 give tx 110, so the
        // translation is 100 and drawing at x 10 hits screen x 110.
        g.translate(tx - this.xPos, ty - this.yPos);
        
        return true;
    }

    /**
     * Both scroll flags are read before painting. The scrollbars are drawn after a second clip
     * call, so they get this component's clip and translation again. Example: scrollX 50 with a
     * preferred width of 200 places the bar at 0.25, and an inner width of 100 gives a 0.5 thumb.
     */
    void paintInternal(Graphics g) {
        if (!visible) {
            return;
        }
        boolean horizontal = shouldShowHorizontalScroll();
        boolean vertical = shouldShowVerticalScroll();
        if(clipToVisibleArea(g)) {
            paintBackground(g);
            paint(g);
        }
        if((horizontal || vertical) && clipToVisibleArea(g)) {
            Dimension d = getScrollSize();
            int w = d.getWidth();
            if(vertical) {
                drawVerticalScrollBar(g, this, d);
            }
            if(horizontal) {
                lookAndFeel.drawHorizontalScroll(g, this,
                            (float)scrollX / (float)w,
                            (float)getInnerWidth() / (float)w);
            }
            // Applies the motion's value on each paint and drops the motion after applying its
            // final value.
            if(scrollMotion != null){
                if(scrollMotion.isFinished()){
                    setScrollY(scrollMotion.getValue());
                    scrollMotion = null;
                } else {
                    setScrollY(scrollMotion.getValue());
                }
            }
        }
    }

    /**
     * The bar position is scrollY over the scroll height, and the thumb size is the inner height
     * over the same height.
     */
    void drawVerticalScrollBar(Graphics g, Component cmp, Dimension d) {
        int h = d.getHeight();
        lookAndFeel.drawVerticalScroll(g, this,
                    (float)scrollY / (float)h,
                    (float)getInnerHeight() / (float)h);
    }

    Dimension getScrollSize() {
        return getPreferredSize();
    }

    /**
     * Skips the call if this component is already painting. With background set, ancestor
     * backgrounds are painted first, then the glass pane is painted over the whole form after the
     * component itself.
     */
    public final void paintComponent(Graphics g, boolean background) {
        if (painting) {
            return;
        }
        painting = true;
        if(background && clipToVisibleArea(g)) {
            paintBackgrounds(g);
        }
        paintInternal(g);
        Form f = getComponentForm();

        if(f != null) {
            if(f.glassPane != null) {
                if(clipToVisibleArea(g)) {
                    f.glassPane.paint(g, f.getBounds());
                }
            }
        }
        painting = false;
    }

    public void paint(Graphics g) {
    }

    public boolean isScrollableX() {
        return false;
    }

    public boolean isScrollableY() {
        return false;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Ignored unless the axis is scrollable, and this base class reports neither axis as
     * scrollable; a change triggers repaint.
     */
    protected void setScrollX(int x) {
        if(isScrollableX()) {
            scrollX = x;
            repaint();
        }
    }

    protected void setScrollY(int y) {
        if(isScrollableY()) {
            scrollY = y;
            repaint();
        }
    }

    /**
     * Reserves the horizontal scrollbar height only when that axis can scroll and scrollbars are
     * shown.
     */
    public int getBottomGap() {
        if(isScrollableX() && scrollVisible) {
            return lookAndFeel.getHorizontalScrollHeight();
        }
        return 0;
    }

    public int getSideGap() {
        if(isScrollableY() && scrollVisible) {
            return lookAndFeel.getVerticalScrollWidth();
        }
        return 0;
    }

    /**
     * Half-open in the parent's coordinates: x equal to xPos plus width lies outside.
     */
    public boolean contains(int x, int y){
        return (x >= xPos) && (x < xPos + width) && (y >= yPos) && (y < yPos + height);
    }

    /**
     * The base version returns the stored size if one exists, otherwise a new zero Dimension.
     */
    protected Dimension calcPreferredSize(){
        if(preferredSize != null){
            return preferredSize;
        }
        return new Dimension(0, 0);
    }

    /**
     * Writes the values into the cached Dimension returned by getPreferredSize, resizes the
     * component to match and locks the size against recalculation; null is ignored.
     */
    public void setPreferredSize(Dimension preferredSize){
        if(preferredSize != null) {
            Dimension d = getPreferredSize();
            d.setWidth(preferredSize.getWidth());
            d.setHeight(preferredSize.getHeight());
            setSize(d);
            preferredSizeSet = true;
        }
    }

    public Dimension getPreferredSize() {
        if(!preferredSizeSet) {
            if(preferredSize == null || shouldCalcPreferredSize) {
                // The flag is cleared before the calculation, so a later
                // setShouldCalcPreferredSize(true) during or after it still forces a new one.
                shouldCalcPreferredSize = false;
                preferredSize = calcPreferredSize();
            }
        }
        return preferredSize;
    }

    /**
     * Setting true propagates to each ancestor whose flag differs. On every call, the direct
     * parent's needsLayout is set to b.
     */
    protected void setShouldCalcPreferredSize(boolean b) {
        if(b != shouldCalcPreferredSize) {
            shouldCalcPreferredSize = b;
            if(b && parent != null) {
                parent.setShouldCalcPreferredSize(true);
            }
        }
        if(parent != null) {
            parent.needsLayout = b;
        }
    }

    public Rectangle getBounds(){
        return new Rectangle(xPos, yPos, width, height);
    }

    public boolean isFocusable() {
        return focusable && visible && enabled;
    }

    /**
     * Making the focused component unfocusable makes its form choose an initial focus again.
     */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        if(!focusable) {
            Form f = getComponentForm();
            if(f != null && f.focusedComponent == this) {
                f.requestInitialFocus();
            }
        }
    }

    public boolean isFocusPainted() {
        return focusPainted;
    }

    public void setFocusPainted(boolean focusPainted) {
        this.focusPainted = focusPainted;
    }

    public boolean handlesInput() {
        return handlesInput;
    }

    public void setHandlesInput(boolean handlesInput) {
        this.handlesInput = handlesInput;
    }

    public boolean hasFocus() {
        return focused;
    }

    boolean isFocusedInActiveForm() {
        Form f = getComponentForm();
        return f != null && f.isTopForm() && focused;
    }
    
    public void setFocus(boolean focus){
        focused = focus;
    }

    /**
     * Starts from this component, so a Form returns itself; null when no Form is found up the
     * chain.
     */
    public Form getComponentForm() {
        Component c = this;
        while(c != null) {
            if(c instanceof Form) {
                return (Form)c;
            }
            c = c.parent;
        }
        return null;
    }

    /**
     * Forwards to the parent only when this component has a positive size, and it always re-lays
     * out the parent when one exists.
     */
    public void repaint() {
        if(width > 0 && height > 0 && parent != null) {
            parent.repaint();
        }
        if (parent != null) {
            parent.layoutContainer();
        }
    }

    /**
     * The rectangle is passed to the parent unchanged.
     */
    public void repaint(int x, int y, int width, int height) {
        if(this.width > 0 && this.height > 0 && parent != null) {
            parent.repaint(x, y, width, height);
        }
        if (parent != null) {
            parent.layoutContainer();
        }
    }

    protected void longKeyPress(int keyCode) {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /**
     * A repeat is treated as a press followed by a release.
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
        keyReleased(keyCode);
    }

    public int getScrollAnimationSpeed() {
        return scrollAnimationSpeed;
    }

    public void setScrollAnimationSpeed(int scrollAnimationSpeed) {
        this.scrollAnimationSpeed = scrollAnimationSpeed;
    }

    public boolean isSmoothScrolling() {
        return smoothScrolling;
    }

    /**
     * Registration with the form is what makes animate run each frame; without a form only the
     * flag changes, and the animation is registered later in showComponent or initializeComponent.
     */
    public void setSmoothScrolling(boolean smoothScrolling) {
        this.smoothScrolling = smoothScrolling;
        Form f = getComponentForm();
        if(f != null) {
            if(smoothScrolling) {
                f.registerAnimation(this);
            } else {
                f.deregisterAnimation(this);
            }
        }
    }

    public void pointerDragged(int x, int y) {
        boolean horizontal;
        boolean vertical;
        // Uses the non-short-circuit | so both flags are always assigned, since both are read
        // below; drags with smooth scrolling off or no scrollbar go to the parent.
        if(!smoothScrolling || 
                !((horizontal = shouldShowHorizontalScroll()) | 
                (vertical = shouldShowVerticalScroll()))) {
            if(parent != null) {
                parent.pointerDragged(x, y);
            }
            return;
        }
        // Direction comes from the total displacement of the previous drag events, so once
        // dragging, movement along an axis without a scrollbar is ignored.
        int xDiff = lastDragX - pressX;
        int yDiff = lastDragY - pressY;
        boolean horizontalDrag;
        if(Math.abs(xDiff) > Math.abs(yDiff)) {
            horizontalDrag = true;
        } else {
            horizontalDrag = false;
        }
        if(dragging && ((horizontalDrag && !horizontal) || (!horizontalDrag && !vertical))) {
            return;
        }
        int prevDragX = x;
        int prevDragY = y;
        // The first event records the start point and becomes the form's dragged component; prev
        // equals the current point here, so it scrolls by zero.
        if(!dragging) { // start dragging
            dragging = true;
            pressX = x;
            pressY = y;
            lastDragX = x;
            lastDragY = y;
            dragStartTime = System.currentTimeMillis();
            dragEndTime = dragStartTime;
            flingMotion = null;
            Form f = getComponentForm();
            f.draggedComponent = this;
        } else {
            prevDragX = lastDragX;
            prevDragY = lastDragY;
            lastDragX = x;
            lastDragY = y;
            dragEndTime = System.currentTimeMillis();
        }
        // Scrolls by the distance moved since the previous drag event.
        if(horizontalDrag) {
            setScrollX(scrollX + (prevDragX - lastDragX));
        } else {
            setScrollY(scrollY + (prevDragY - lastDragY));
        }
    }

    public void pointerPressed(int x, int y) {
        pressX = x;
        pressY = y;
    }

    /**
     * Velocity is pixels per millisecond over the whole drag: pressY 300, lastDragY 100 and 200 ms
     * give -1, so the friction motion starts at scrollY with velocity +1. A drag with a single
     * event has equal start and end times and makes no fling.
     */
    public void pointerReleased(int x, int y) {
        if(!dragging) {
            return;
        }
        dragging = false;
        boolean horizontal = shouldShowHorizontalScroll();
        boolean vertical = shouldShowVerticalScroll();
        int xDiff = lastDragX - pressX;
        int yDiff = lastDragY - pressY;
        long diff = dragEndTime - dragStartTime;
        boolean horizontalDrag;
        if(Math.abs(xDiff) > Math.abs(yDiff)) {
            horizontalDrag = true;
        } else {
            horizontalDrag = false;
        }
        if(diff == 0 || (horizontalDrag && !horizontal) || (!horizontalDrag && !vertical)) {
            return;
        }
        float velocity;
        if(horizontalDrag) {
            velocity = -(float)(pressX - lastDragX) / diff;
        } else {
            velocity = -(float)(pressY - lastDragY) / diff;
        }
        // The content follows the pointer, so the scroll runs against the pointer's velocity.
        flingMotion = Motion.createFrictionMotion(
                horizontalDrag ? scrollX : scrollY,
                -velocity,
                0.0004f);
        flingHorizontal = horizontalDrag;
        flingMotion.start();
        dragging = false;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * The same instance is a no-op. The old style loses this listener and its painter's cached
     * image, and a default BackgroundPainter is attached when the new style has none. A null
     * newStyle fails at addStyleListener.
     */
    public void setStyle(Style newStyle) {
        if(style == newStyle) {
            return;
        }
        if(style != null) {
            style.removeStyleListener(this);
            Painter p = style.getBgPainter();
            
            if(p != null && p instanceof Component$BackgroundPainter) {
                Component$BackgroundPainter.releaseBackgroundImage(
                        (Component$BackgroundPainter)p);
            }
        }
        style = newStyle;
        style.addStyleListener(this);
        if(style.getBgPainter() == null) {
            style.setBgPainter(new Component$BackgroundPainter(this, null, null));
        }

        setShouldCalcPreferredSize(true);
    }

    /**
     * A component outside any Form but under a DTVContainer becomes the shared current component;
     * with neither, nothing happens.
     */
    public void requestFocus() {
        if (!focused && visible && enabled) {
            Form f = getComponentForm();
            if (f == null) {
                // if this component is part of a container then allow
                // setting the focus
                Container c = parent;
                while (c != null) {
                    if (c instanceof DTVContainer) {
                        CurrentComponentHolder.current = this;
                        break;
                    }
                    c = c.parent;
                }
            } else {
                f.setFocused(this);
            }
        }
    }

    public String toString(){
        return getClass().getName() + " [uiid: " + uiid + "], id: " + id;
    }

    public void refreshTheme() {
        // Merges the UIManager's current style for this uiid into the existing Style object rather
        // than replacing it.
        style.merge(uiManager.getComponentStyle(uiid));
        repaint();
    }

    public boolean animate() {
        // a drag started on the event thread may drop the fling meanwhile
        Motion fling = flingMotion;
        if(fling != null) {
            if(flingHorizontal) {
                setScrollX(fling.getValue());
            } else {
                setScrollY(fling.getValue());
            }
            if(fling.isFinished()) {
                flingMotion = null;
            }
        }
        // The return value reflects only the helper, so fling progress alone does not request a
        // repaint.
        if(animationHelper == null) {
            return false;
        }
        return animationHelper.updateIfDue();
    }

    /**
     * The rectangle is widened by any visible scrollbar's size. With a source, its position is
     * converted into this component's coordinates, and the method returns early if it is already
     * visible. Horizontal changes apply at once; the vertical target is applied directly or
     * through a linear motion stepped in paintInternal. Example: content width 100, scrollX 0,
     * rect x 150 width 20 gives right 170, so scrollX becomes 70.
     */
    protected void scrollRectToVisible(Rectangle rect, Component source) {
        if (!shouldShowHorizontalScroll() && !shouldShowVerticalScroll()) {
            return;
        }

        int destY = scrollY;
        
        int cw = getContentWidth();
        int ch = getContentHeight();
        Rectangle bounds = new Rectangle(scrollX, scrollY, cw, ch);
        int x = rect.getX();
        int nx = x;
        int y = rect.getY();
        int ny = y;
        int rw = rect.getSize().getWidth();
        int rh = rect.getSize().getHeight();
        if (shouldShowVerticalScroll()) {
            rw += lookAndFeel.getVerticalScrollWidth();
        }
        if (shouldShowHorizontalScroll()) {
            rh += lookAndFeel.getHorizontalScrollHeight();
        }

        if(source != null) {
            Container p = source.parent;
            if(p != this) {
                while(p != this) {
                    // Reaching the top of the hierarchy before this component falls back to the
                    // rectangle's own coordinates.
                    if(isTopLevelParent(p)) {
                        x = nx;
                        y = ny;
                        break;
                    } else {
                        x += p.xPos;
                        y += p.yPos;
                    }
                    p = p.parent;
                }
                if(bounds.contains(x, y, rw, rh)) {
                    return;
                }
            } else {
                if (bounds.contains(rect)) {
                    return;
                }
            }
        }


        int right = x + rw;
        int bottom = y + rh;

        if (scrollX > x) {
            setScrollX(x);
           
        }

        if (scrollY > y) {
            destY = y;
        }

        if (scrollX + cw < right) {
            setScrollX(right - cw);
            
        } else if (getScrollX() > x) {
            setScrollX(x);
            
        }

        if (scrollY + ch < bottom) {
            destY = bottom - ch;
        } else if (scrollY > y) {
           destY = y;
        }

        if(isSmoothScrolling()) {
            startScroll = scrollY;
            targetScroll = destY;
            scrollMotion = Motion.createLinearMotion(
                    startScroll,
                    targetScroll,
                    getScrollAnimationSpeed());
            if(scrollMotion != null) {
                scrollMotion.start();
            }
        } else {
            setScrollY(destY);
        }
        repaint();
    }

    public void setCellRenderer(boolean l) {
        cellRenderer = l;
    }

    public boolean isScrollVisible() {
        return scrollVisible;
    }

    public void setIsScrollVisible(boolean scrollVisible) {
        this.scrollVisible = scrollVisible;
    }

    protected void deinitialize() {
        initialized = false;
    }

    protected void initialize() {
        initialized = true;
    }

    protected boolean isInitialized() {
        return initialized;
    }

    protected void setInitialized(boolean i) {
        initialized = i;
    }

    public void styleChanged(String property, Style source) {
        // Font, margin and padding changes force layout only while a preferred size is cached, and
        // then revalidate the parent.
        if(!shouldCalcPreferredSize && (property.equals("font") || property.equals("margin") || property.equals("padding"))) {
            needsLayout = true;
            setShouldCalcPreferredSize(true);
            if(parent != null) {
                parent.revalidate();
            }
        }
        // A background image change drops the painter's cached image so the next paint reloads it
        // from the style.
        if (property == "bgImage" && source.getBgPainter() instanceof Component$BackgroundPainter) {
            Component$BackgroundPainter.releaseBackgroundImage(
                    (Component$BackgroundPainter) style.getBgPainter());
        }
    }

    public Component getNextFocusDown() {
        return nextFocusDown;
    }

    public void setNextFocusDown(Component nextFocusDown) {
        this.nextFocusDown = nextFocusDown;
    }

    public Component getNextFocusUp() {
        return nextFocusUp;
    }

    public void setNextFocusUp(Component nextFocusUp) {
        this.nextFocusUp = nextFocusUp;
    }

    public Component getNextFocusLeft() {
        return nextFocusLeft;
    }

    public void setNextFocusLeft(Component nextFocusLeft) {
        this.nextFocusLeft = nextFocusLeft;
    }

    public Component getNextFocusRight() {
        return nextFocusRight;
    }

    public void setNextFocusRight(Component nextFocusRight) {
        this.nextFocusRight = nextFocusRight;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    public int getAnimationMode() {
        if(animationHelper == null) {
            return 0;
        }
        return animationHelper.getMode();
    }
    
    public int getDelay() {
        if(animationHelper == null) {
            return 0;
        }
        return animationHelper.getDuration();
    }
    
    public int getPosition() {
        if(animationHelper == null) {
            return 0;
        }
        return animationHelper.getPosition();
    }
    
    /**
     * Without a helper, the animation getters return 0, except this one, which returns -1.
     */
    public int getRepetitionMode() {
        if(animationHelper == null) {
            return -1;
        }
        return animationHelper.getRepetitions();
    }

    public void jumpTo(int index) {
        if(animationHelper != null) {
            animationHelper.setPosition(index);
        }
    }
    
    public boolean isRunning() {
        if(animationHelper == null) {
            return false;
        }
        return animationHelper.isRunning();
    }

    public void setAnimationMode(int mode) {
        if(animationHelper != null) {
            animationHelper.setMode(mode);
        }
    }
    
    public void setDelay(int delayMS) {
        if(animationHelper != null) {
            animationHelper.setDuration(delayMS);
        }
    }
    
    public void setRepetitionMode(int mode) {
        if(animationHelper != null) {
            animationHelper.setRepetitions(mode);
        }
    }

    public void start() {
        if(animationHelper != null) {
            animationHelper.start();
        }
    }
    
    /**
     * Also stops an animated background image, even when there is no animation helper.
     */
    public void stop() {
        if (style != null) {
             Object o = style.getBgImage();
             if (o instanceof Image) {
                 Image i = (Image)o;
                 if (i.isAnimation()) {
                     ((Animated)i).stop();
                 }
             }
        }
        if(animationHelper != null) {
            animationHelper.stop();
        }
    }

    /**
     * Walks up from c, so it is true when this component is c itself or one of c's ancestors.
     */
    boolean isDescendantOf(Component c) {
        while(c != null) {
            if(c == this) {
                return true;
            }
            c = c.parent;
        }
        return false;
    }

    /**
     * Guarded by bound rather than initialized, so it runs once per component; it binds with the
     * shared static look and feel.
     */
    void showComponent() {
        if(!bound) {
            bound = true;
            if(smoothScrolling) {
                getComponentForm().registerAnimation(this);
            }
            lookAndFeel.bind(this);
            initialize();
        }
    }

    void hideComponent() {
        if(initialized) {
            // Clears the flag before calling deinitialize, which subclasses may override.
            setInitialized(false);
            deinitialize();
        }
    }

    /**
     * Guarded by initialized; binds with the UIManager's current look and feel rather than the
     * static field.
     */
    void initializeComponent() {
        if(!initialized) {
            initialized = true;
            if(isSmoothScrolling()) {
                getComponentForm().registerAnimation(this);
            }
            UIManager.getInstance().getLookAndFeel().bind(this);
            initialize();
        }
    }

    void deinitializeComponent() {
        if(isInitialized()) {
            initialized = false;
            deinitialize();
        }
    }

    void fireFocusGainedSelf() {
        notifyFocusGained(this);
    }

    void fireFocusLostSelf() {
        notifyFocusLost(this);
    }

    /**
     * Listeners receive the argument, not this component, and a cell-renderer argument skips them;
     * onFocusGained runs in every case, even for null.
     */
    void notifyFocusGained(Component parent) {
        if(parent != null) {
            if(!parent.cellRenderer && focusListeners != null) {
                int sz = focusListeners.size();
                for(int iter = 0 ; iter < sz ; iter++) {
                    ((FocusListener)focusListeners.get(iter)).focusGained(parent);
                }
            }
        }
        onFocusGained();
    }

    void notifyFocusLost(Component parent) {
        if(parent != null) {
            if(!parent.cellRenderer && focusListeners != null) {
                int sz = focusListeners.size();
                for(int iter = 0 ; iter < sz ; iter++) {
                    ((FocusListener)focusListeners.get(iter)).focusLost(parent);
                }
            }
        }
        onFocusLost();
    }

    void onFocusGained() {
    }

    void onFocusLost() {
    }

    void addActionListener(ActionListener l) {
        if(l == null) {
            throw new IllegalArgumentException("Listener is null!");
        }
        if(actionListeners == null) {
            actionListeners = new Vector(2);
        }
        if(!actionListeners.contains(l)) {
            actionListeners.add(l);
        }
    }

    void removeActionListener(ActionListener l) {
        if(actionListeners != null) {
            actionListeners.remove(l);
        }
    }

    /**
     * The event's source is the command if one is given. Delivery stops once a listener consumes
     * it, and the size read up front means listeners added during dispatch are not reached.
     */
    void fireActionEvent(int type, Command command) {
        if(actionListeners != null) {
            ActionEvent e;
            if(command == null) {
                e = new ActionEvent(this, type);
            } else {
                e = new ActionEvent(command, type);
            }
            int sz = actionListeners.size();
            for(int i = 0 ; i < sz ; i++) {
                if(!e.isConsumed()) {
                    ((ActionListener)actionListeners.get(i)).actionPerformed(e);
                }
            }
        }
    }

    void fireActionEvent(int type) {
        fireActionEvent(type, null);
    }

    /**
     * Width minus the left and right margins: 100 with margins of 5 gives 90; getContentWidth then
     * subtracts padding of 3 and 3 to give 84.
     */
    int getInnerWidth() {
        return width - style.getMargin(LEFT) - style.getMargin(RIGHT);
    }
    
    int getInnerHeight() {
        return height - style.getMargin(TOP) - style.getMargin(BOTTOM);
    }

    int getContentWidth() {
        return getInnerWidth() - style.getPadding(LEFT) - style.getPadding(RIGHT);
    }    
    
    int getContentHeight() {
        return getInnerHeight() - style.getPadding(TOP) - style.getPadding(BOTTOM);
    }

    
    /**
     * Subtracts padding only and ignores margins, unlike getContentWidth.
     */
    int getPaddedWidth() {
        return width - style.getPadding(LEFT) - style.getPadding(RIGHT);
    }

    int getPaddedHeight() {
        return height - style.getPadding(TOP) - style.getPadding(BOTTOM);
    }
    
    
}
