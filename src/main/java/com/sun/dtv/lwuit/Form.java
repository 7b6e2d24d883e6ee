package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.animations.Animation;
import com.sun.dtv.lwuit.animations.Transition;
import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.events.ActionListener;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.layouts.BorderLayout;
import com.sun.dtv.lwuit.layouts.Layout;
import com.sun.dtv.lwuit.list.ListCellRenderer;
import com.sun.dtv.lwuit.plaf.Style;
import com.sun.dtv.ui.DTVContainer;
import com.fendavel.util.Log;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A single screen of the UI: an optional title, a content pane and a soft
 * button menu placed with a BorderLayout.
 *
 * <p>Shown forms are kept on a stack whose top element is the current form.
 *
 * @see com.sun.dtv.lwuit.layouts.BorderLayout
 */
public class Form extends Container {
    static int screenWidth;
    static int screenHeight;
    Container contentPane;
    Form$Menu menu; 
    Label titleLabel;
    Component focusedComponent;
    Transition transitionIn;
    Transition transitionOut;
    Component activeContainer;
    private ArrayList codeListeners = new ArrayList(2);
    private java.util.List animations = Collections.synchronizedList(new ArrayList(10));
    private Component probeLabel;
    private ArrayList focusableList;
    Painter glassPane;
    Color tintColor;
    boolean tinted;
    int marginLeft;
    int marginRight;
    int marginTop;
    int marginBottom;
    boolean focusCleared;
    Component draggedComponent;
    private ActionListener commandListener;
    private Command defaultCommand;
    private Command clearCommand;
    private Command backCommand;

    /**
     * Creates a new instance of Form without a title
     *
     */
    public Form() {
	this(null);
    }

    /**
     * Creates a form with the given title
     *
     * @param titleStr the title for the form, or null for no title
     */
    public Form(String titleStr) {
    super(new BorderLayout());
    // make sure we use the whole space
    setSize(DTVContainer.getCurrentDTVContainer().getBounds().getSize()); 
    if(titleStr != null){
        super.addComponent(BorderLayout.NORTH, titleLabel = new Label(titleStr, "Title"));
    }
    super.addComponent(BorderLayout.CENTER, contentPane = new Container());
    contentPane.setScrollableY(true);
    if(lookAndFeel != null && lookAndFeel.isDefaultSmoothScrolling()){
        contentPane.setSmoothScrolling(true);
    }
    
    // A 1x1 label used by findNextFocusable as the search origin when a search restarts from the
    // opposite edge.
    probeLabel = new Label();
    // Stays hidden until showNow(); paintForm draws nothing while visible is false.
    visible = false;
    
    // Unlike the check above, these calls need lookAndFeel to be non-null.
    transitionIn = lookAndFeel.getDefaultFormTransitionIn();
    transitionOut = lookAndFeel.getDefaultFormTransitionOut();
    tintColor = lookAndFeel.getDefaultFormTintColor();
    }
    

    public final Form getComponentForm() {
	return this;
    }

    // returns the class UIID which is "Form"
    String getClassUIID() {
	return "Form";
    }
    /**
     * Refresh the theme when the look and feel changes
     */
    public void refreshTheme() {
	if(menu != null){
	    menu.refreshTheme();
	}
	if(titleLabel != null){
	    titleLabel.refreshTheme();
	}
	super.refreshTheme();
    }

    
    /**
     * Sets the layout of the content pane; the form itself keeps its
     * BorderLayout
     *
     * @param l new layout manager for the content pane
     */
    public void setLayout(Layout l) {
	contentPane.setLayout(l);
    }
    
    /**
     * Updates the title of the form
     * 
     * @param title the new title for the form
     */
    public void setTitle(String title) {
	if(titleLabel == null){
	    // The title is created lazily in the NORTH slot the first time one is set.
	    super.addComponent(BorderLayout.NORTH, titleLabel = new Label(title, "Title"));
	} else {
	    titleLabel.setText(title);
	}
    }
    
    /**
     * Returns the title of the form
     *
     * @return the title of the form
     */
    public String getTitle() {
    	return titleLabel == null ? "" : titleLabel.getText();
    }        

    /**
     * Add the component into the Forms content pane
     * 
     * @param c the component to add
     */
    public void addComponent(Component c) {
	contentPane.addComponent(c);
    }

    /**
     * Add the component by calling addComponent on the content pane
     * of the form and request a new preferred size calculation
     *
     * @param c the component to add
     * @param constraint will be directly forwarded to the layout manager
     */
    public void addComponent(Object constraint, Component c) {
	contentPane.addComponent(constraint, c);       
	setShouldCalcPreferredSize(true);
    }


    /**
     * Add the component by calling addComponent on the content pane
     * of the form and request a new preferred size calculation
     *
     * @param c the component to add
     * @param index the position within the content pane
     */    
    public void addComponent(int index, Component c) {
	contentPane.addComponent(index, c);
	setShouldCalcPreferredSize(true);
    }

    /**
     * Replaces a component of the content pane with another component
     *
     * @param current the component to replace, this component must be contained
     * inside the content pane
     * @param next the next component to add instead of the current component
     * @param t a transition to animate between the two components
     */
    public void replace(Component current, final Component next, Transition t) {
	contentPane.replace(current, next, t);
	setShouldCalcPreferredSize(true);
    }
    
    /**
     * Remove the component from the forms content pane
     * 
     * @param c the component to remove
     */
    public void removeComponent(Component c) {
	contentPane.removeComponent(c);
	setShouldCalcPreferredSize(true);
    }
    
    /**
     * Remove all the components in this Form's contentPane.
     */
    public void removeAll() {
	contentPane.removeAll();
	setShouldCalcPreferredSize(true);
    }
    
    /**
     * Returns the content pane of this form 
     * 
     * @return Form content pane
     */
    public Container getContentPane() {
	return contentPane;
    }
    
    /**
     * Returns the next component in the focus logic e.g. if up is pressed this
     * component will return Component above the current one
     *
     * @param current the currently focused component 
     * @param orientation 1 up, 2 down, 3 left, 4 right
     * @param nested the recursion depth, a search that finds nothing restarts
     * once from the opposite edge
     * @return the next focusable component in the given direction or null
     */
    Component findNextFocusable(Component current, int orientation, int nested) {
	// Explicit nextFocusUp/Down/Left/Right links override the geometric search.
	if(current != null) {
	    switch(orientation){
		case 1:
		    if(current.nextFocusUp != null) {
			return current.nextFocusUp;
		    }
		    break;
		case 2:
		    if(current.nextFocusDown != null) {
			return current.nextFocusDown;
		    }
		    break;
		case 3:
		    if(current.nextFocusLeft != null) {
			return current.nextFocusLeft;
		    }
		    break;
		case 4:
		    if(current.nextFocusRight != null) {
			return current.nextFocusRight;
		    }
		    break;
		default:
		    break;
	    }
	}

	// A null current is treated as a 1x1 box at the form origin. Right and bottom edges are
	// inclusive, so x=10 with width 20 gives curxR=29.
	int curXAbsolute = current == null ? 0 : current.getAbsoluteX();
	int curYAbsolute = current == null ? 0 : current.getAbsoluteY();
	int curW = current == null ? 1 : current.width;
	int curH = current == null ? 1 : current.height;
	int curxR = curXAbsolute + curW - 1;
	int curyB = curYAbsolute + curH - 1;

	// These starting values only matter until the first candidate is found, since that candidate
	// is always taken as the initial best.
	int closestDistance = 999999;
	int bestAlignedDistance = 999999;
	if(orientation == 1 || orientation == 3){
	    closestDistance = -999999;
	    bestAlignedDistance = -999999;
	}

	// The focus list is rebuilt on every call, so it always reflects the current hierarchy.
	buildFocusList(); //Ensure that the focusable components list is built
        int focusCount = focusableList.size();
        // With no focusable components the search ends here and no restart probe is made.
        if(focusCount ==0){
            return null;
        }
	boolean verticalTraversalMode = orientation == 1 || orientation == 2;
        
	//determines from where to start the calculation from
	int currentOpposite = verticalTraversalMode ? curYAbsolute : curXAbsolute;
	// Moving down measures from the current bottom edge and moving right from its right edge. For
	// example, y=100 and height 40 give 139.
	if(verticalTraversalMode && orientation == 2) {
	    currentOpposite +=  curH - 1;
	} else if(!verticalTraversalMode && orientation == 4) {
	    currentOpposite +=  curW - 1;
	}

	Component closest = null;
	Component bestAlignedCandidate = null;
	Component fallbackCandidate = null;
	
	// The list is walked from its last element to its first. On an exact tie in both distance and
	// cross position, the first one visited is kept.
	Component component = focusCount == 0 ? null : (Component)focusableList.get(--focusCount);
	while(component != null){
	    int componentXAbsolute = component.getAbsoluteX();
	    int componentYAbsolute = component.getAbsoluteY();
	    int componentW = component.width;
	    int componentH = component.height;
            int compxR = componentXAbsolute + componentW - 1;
            int compyB = componentYAbsolute + componentH - 1;
	    int oppositeDistance = 0;
	    int distance = 0;

	    //determines from where to start the calculation from
	    int componentOpposite = verticalTraversalMode ? componentYAbsolute : componentXAbsolute;
	    // A candidate's near edge is its bottom edge when moving up and its right edge when moving
	    // left. Otherwise its top or left edge is used.
	    if(verticalTraversalMode && orientation == 1) {
		componentOpposite +=  componentH - 1;
	    } else if(!verticalTraversalMode && orientation == 3) {
		componentOpposite +=  componentW - 1;
	    }

	    boolean ahead = false;
	    // The comparison is inclusive, so touching components count. The current component itself
	    // qualifies only when its size along the axis is 1.
	    if(orientation == 4 || orientation == 2) {
		ahead = componentOpposite >= currentOpposite;
	    } else {
		ahead = componentOpposite <= currentOpposite;
	    }

	    if(ahead) {
		
		boolean aligned = false;
		
		// Aligned means the spans overlap on the cross axis, inclusive. With current x 10..29, a
		// candidate at 30..49 is not aligned, but one at 29..48 is.
		if(verticalTraversalMode) {
                    aligned = ! (componentXAbsolute > curxR || compxR < curXAbsolute);
		} else {
                    aligned = ! (componentYAbsolute > curyB || compyB < curYAbsolute);
		}

		if(closest == null) {
		    closest = component;
		    closestDistance = componentOpposite;
		}else {
		    if(isBetterCandidate(componentOpposite, closestDistance, closest, 
			    verticalTraversalMode, componentXAbsolute, componentYAbsolute, orientation)){
			closest = component;
			closestDistance = componentOpposite;
		    }
		}
                
                //try to find an ideal candidate
		if(aligned) {
		    if(bestAlignedCandidate == null) {
			bestAlignedCandidate = component;
			bestAlignedDistance = componentOpposite;
		    } else {
			if(isBetterCandidate(componentOpposite, bestAlignedDistance, bestAlignedCandidate, 
				verticalTraversalMode, componentXAbsolute, componentYAbsolute, orientation)){
			    bestAlignedCandidate = component;
			    bestAlignedDistance = componentOpposite;
			}
		    }
		}
	    }
	    component = focusCount == 0 ? null : (Component)focusableList.get(--focusCount);
	}

	// try to find a component that is both close and aligned, usually
	// the best candidate
	if(bestAlignedCandidate != null){
	    return bestAlignedCandidate;
	}

	// The restart happens at most once (nested==0), when nothing lies in the direction or only
	// current itself was found.
	if(nested == 0 && (closest == null || closest == current)){
	    // nothing found in this direction: probe again from the opposite
	    // edge of the scrolled parent
	    int parX = 0;
	    int parY = 0;
	    Component parent = current;
	    // Subtracting each ancestor's scroll offset up to the form places the probe in the same
	    // absolute coordinates as the candidates.
	    while(parent != null && !(parent instanceof Form)){
		parX -= parent.scrollX;
		parY -= parent.scrollY;
		parent = parent.parent;
	    }
	    // Down and right restart from the top-left corner. Up and left restart from the
	    // bottom-right of current's parent, or of the form when current is null.
	    if(orientation == 4 || orientation == 2){
		probeLabel.setBounds(parX, parY, 1, 1);
	    } else{
		probeLabel.setBounds(parX + (current == null ? width : current.parent.width), 
			parY + (current == null ? height : current.parent.height), 1, 1);            
	    }
	    // The probe result is returned as is, even when it is null.
	    return findNextFocusable(probeLabel, orientation, nested + 1);
	}
	
	return closest;
    }

    /**
     * Compares a candidate with the current best one for the given direction
     * 
     * @param candidateOpposite the candidate's edge coordinate
     * @param currentBestOpposite the current best's edge coordinate
     * @param currentBest the current best
     * @param verticalTraversalMode true when moving up or down
     * @param candidateX the candidate's absolute x
     * @param candidateY the candidate's absolute y
     * @param orientation 1 up, 2 down, 3 left, 4 right
     * @return true if candidate is a better best than currentBest
     */
    private boolean isBetterCandidate(int candidateOpposite, int currentBestOpposite, Component currentBest, 
	    boolean verticalTraversalMode, int candidateX, int candidateY, int orientation) {
	
        // On equal distance, the candidate further left wins for vertical moves and the one higher
        // up wins for horizontal moves.
        if(candidateOpposite == currentBestOpposite) {
	    // on equal distance prefer the one that comes first along the other axis
	    if(verticalTraversalMode && candidateX < currentBest.getAbsoluteX() || (!verticalTraversalMode && candidateY < currentBest.getAbsoluteY())){
		return true;
	    } else {
		return false;
	    }
	}
        // Down and right prefer the smaller coordinate, while up and left prefer the larger.
        // Moving down from 139, a candidate at 150 beats one at 200.
        boolean straightDirection = orientation == 2 || orientation == 4;
        if(straightDirection && candidateOpposite < currentBestOpposite) {
	    return true;
	}
	if(!straightDirection && candidateOpposite > currentBestOpposite) {
	    return true;
	}
	
        return false;
    }

    /**
     * Focuses the first focusable component
     */
    void requestInitialFocus() {
	// Searches rightwards from a 1x1 box at the form origin, so a component overlapping row 0 is
	// preferred.
	Component c = findNextFocusable(null, 4, 0);        
	if(c != null) {
	    setFocused(c);
	}
    }
    
    /**
     * Resizes the form and lays it out again
     *
     * @param w the new width
     * @param h the new height
     */
    protected void sizeChanged(int w, int h) {
	setSize(new Dimension(w, h));
	setShouldCalcPreferredSize(true);
	doLayout();
	repaint();
    }

    /**
     * @inheritDoc
     */
    public void paint(Graphics g) {
	paintForm(g, true);
    }

    /**
     * A recursive variant of the form painting routine to handle the special case
     * when a dialog is present over another form.
     */
    private void paintForm(Graphics g, boolean topFirst) {
        // Only the bottom form of the stack repaints the whole stack. It draws the topmost
        // non-dialog form and every dialog above it, from bottom to top. With [A, B, D1, D2],
        // where the Ds are dialogs, it paints B, D1, D2.
        if(EmulatorFrame.running && topFirst && this == EmulatorFrame.containerStack.get(0)){
            // paint the topmost non-dialog form and all the dialogs above it
            int len = EmulatorFrame.containerStack.size();
            int originalLen = len;
            len--;
            while(len >= 0) {
                if((EmulatorFrame.containerStack.get(len) instanceof Dialog)) {
                    len--;
                    continue;
                }else
                    break;
            }

            while(len < originalLen){
                Form f = (Form)EmulatorFrame.containerStack.get(len);
                // Passing false makes each form paint itself instead of re-entering this branch.
                f.paintForm(g, false);
                len++;
            }
        }else {
            // Nothing is painted until showNow() has recorded a screen width.
            if(visible && screenWidth > 0 && clipToVisibleArea(g)) {
                super.paintBackground(g);                
                super.paint(g);
                // glass pane should appear on top of menu etc.
                if(glassPane != null && clipToVisibleArea(g)) {
                    glassPane.paint(g, getBounds());
                }

                // The tint is drawn last so it covers the children and the glass pane.
                if(tinted) {
                    paintTint(g);
                }
            }    
        }
    }

    /**
     * Paints the tint color over the whole screen
     * 
     * @param g the painters graphics
     */
    private void paintTint(Graphics g) {
        // Resets translation and clip to the screen origin, so the tint covers the full screen
        // whatever this form's margins are.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(tintColor);
        g.fillRect(0, 0, screenWidth, screenHeight, (byte)tintColor.getAlpha());
    }
     boolean isTopForm() {
        // The top of the stack is the most recently pushed form.
        return !EmulatorFrame.containerStack.isEmpty() &&
                (this == EmulatorFrame.containerStack.peek());
    }


    /**
     * Does nothing, the form paints its background from paint()
     * 
     * @param g the painters graphics, usually already clipped and translated
     */
    public void paintBackground(Graphics g) {
    }

    /**
     * Sets the glass pane for this form which allows drawing on top of the Form
     * 
     * @param glassPane the new glass pane painter for this form
     */
    public void setGlassPane(Painter glassPane) {
        this.glassPane = glassPane;
        repaint();
    }

    /**
     * Returns the current glass pane value
     * 
     * @return the glass pane Painter for this form
     */
    public Painter getGlassPane() {
        return glassPane;
    }
    
    /**
     * Sets the style of the title component, creating the title if needed
     * 
     * @param tit style for the title
     */
    public void setTitleStyle(Style tit) {
    	if(titleLabel == null){
    	    super.addComponent(BorderLayout.NORTH, titleLabel = new Label("", "Title"));
    	}
    	titleLabel.setStyle(tit);
    }

    /**
     * Returns the style representing the title of the Form
     * 
     * @return Style object for titleComponent.getStyle()
     */
    public Style getTitleStyle() {
    	if(titleLabel == null){
    	    super.addComponent(BorderLayout.NORTH, titleLabel = new Label("", "Title"));
    	}
    	return titleLabel.getStyle();
    }

    /**
     * Returns the title component of the form 
     * 
     * @return the title component
     */
    public Label getTitleComponent() {
    	if(titleLabel == null){
    	    super.addComponent(BorderLayout.NORTH, titleLabel = new Label("", "Title"));
    	}
    	return titleLabel;
    }

    /**
     * Convenience method to set the form background image
     * 
     * @param img image to set for the background of this form
     */
    public void setBgImage(Image img) {
        getStyle().setBgImage(img);
    }
    
    /**
     * Returns the color used to tint the screen when a dialog is displayed
     * 
     * @return the color for tinting the screen
     */
    public Color getTintColor() {
        return tintColor;
    }

    /**
     * Changes the color and transparency used to tint the screen behind dialogs
     * 
     * @param tintColor the new color of a tint
     */
    public void setTintColor(Color tintColor) {
        this.tintColor = tintColor;
    }
    
    /**
     * Add a ticking element such as an Image, Animation, Transition to this Form.
     *
     * @param i object implementing the Animation/Image interface
     */
    public void registerAnimation(Animation i) {
        // An image owned by a component on another form is silently ignored. If the owner lookup
        // throws, the error is only logged and the image is still registered.
        if(i instanceof Image) {
            try {
                if(((Image)i).owner.getComponentForm() != this){
                    return;
                }
            } catch(Exception e) {
                Log.error("Animation object is not inserted into this Form's hierarchy!");
            }
        }else {
            if(i instanceof Transition) {
                Transition t = (Transition)i;
                // A transition whose source is not on this form is ignored.
                if(t == null || t.getSource() == null || t.getSource().getComponentForm() != this){
                    return;
                }
            }else {
                if(i instanceof Component) {
                    Component cmp = (Component)i;
                    // A component from another form is flagged but still registered.
                    if(cmp.getComponentForm() != this){
                        cmp.animatedOnOtherForm = true;
                    }
                }
            }
        }
        // The local list holds each animation once, but it is passed to Joker on every call.
        if(!animations.contains(i)) {
            animations.add(i);
        }
        Joker.getInstance().addAnimation(i);
    }

     /**
     * Removes the animation object from this form.
     *
     * @param i an instance of Animation which doesn't have to be registered
     */
    public void deregisterAnimation(Animation i) {
        // Removing an animation that was never registered leaves the list unchanged.
        animations.remove(i);
        Joker.getInstance().removeAnimation(i);
    }
    
    private void syncAnimations() {
        Joker J = Joker.getInstance();
        // Clears whatever Joker held before and loads only this form's animations. showNow calls
        // this, so only the shown form's animations stay registered.
        J.clearAnimations();
        if(animations.size() > 0){
            J.addAllAnimations(animations);
        }
    }

    /**
     * Get the transition animator for this forms entrance
     * 
     * @return the transition animator
     */
    public Transition getTransitionInAnimator() {
        return transitionIn;
    }

    /**
     * Set the transition animator for this forms entrance
     * 
     * @param transitionIn the new transition animator
     */
    public void setTransitionInAnimator(Transition transitionIn) {
        this.transitionIn = transitionIn;
    }

    /**
     * Get the transition animator for this forms exit
     * 
     * @return the transition animator
     */
    public Transition getTransitionOutAnimator() {
        return transitionOut;
    }
    
    /**
     * Set the transition animator for this forms exit
     * 
     * @param tr the new transition animator
     * 
     */
    public void setTransitionOutAnimator(Transition tr) {
        transitionOut = tr;
    }
    
    /**
     * Sets the transitions for the soft buttons menu indicating how to show/hide
     * the menu
     * 
     * @param inTr the transition after the menu is shown
     * @param out the transition before the menu is hidden
     */
    public void setMenuTransitions(Transition inTr, Transition out) {
        // Requires a menu, which exists only after a command or soft button style has been added.
        menu.setTransitions(inTr, out);
    }

    /**
     * Empty hook for subclasses
     */
    void onHide() {
    }
        
    /**
     * Invoked at the end of showing the form.
     *
     * <p>This method is a callback method that is meant to be overriden
     *
     */
    protected void onShow() {
    }
    
    /**
     * Empty callback method that is meant to be overriden
     *
     */
    protected void hideNotify() {
    }

    /**
     * Empty callback method that is meant to be overriden
     *
     */
    protected void showNotify() {
    }
    
    
     /**
     * @inheritDoc
     */
    public void setVisible(boolean b) {
        visible = b;        
    }
    
    /**
     * @inheritDoc
     */
    public void show() {
	// This form's entry transition wins. Failing that, the outgoing top form's exit transition is
	// used. With neither, the form is shown immediately.
	if(transitionIn != null) {
	    DTVContainer.getCurrentDTVContainer().replace(getCurrentForm(), this, transitionIn);
	} else {
            Form f;

	    if(!EmulatorFrame.containerStack.empty() && (f = (Form)EmulatorFrame.containerStack.peek()) != null
		    && f.transitionOut != null) {
		DTVContainer.getCurrentDTVContainer().replace(f, this, f.transitionOut);
	    } else {
		showNow();
    	    }
    	}
    }

    /**
     * Returns the top most form or creates a new form if the stack is empty
     */
    static Form getCurrentForm() {
        Form f;

        // if the stack is empty,create one.
	if (EmulatorFrame.containerStack.size() == 0) {
	    f = new Form();
            f.getStyle().setBgTransparency(0);
	    f.showNow();
	}
        f = (Form)EmulatorFrame.containerStack.peek();
	return f;
    }
    
    /**
     * Enables smooth scrolling for the content pane
     * 
     * @param b boolean to indicate a state change
     */
    public void setSmoothScrolling(boolean b) {
        if(contentPane != null) {
            contentPane.setSmoothScrolling(b);
        }
    }
    
    /**
     * Indicates whether smooth scrolling is currently in effect
     * 
     * @return true if the content pane scrolls smoothly
     */
    public boolean isSmoothScrolling() {
        return contentPane.smoothScrolling;
    }

    /**
     * Returns the scroll speed of the content pane
     * 
     * @return the scroll speed
     */
    public int getScrollAnimationSpeed(){
        return contentPane.scrollAnimationSpeed;
    }

    /**
     * Sets the scroll speed of the content pane
     * 
     * @param scrollSpeed - a value indicating the scroll speed
     */
    public void setScrollAnimationSpeed(int scrollSpeed){
        contentPane.setScrollAnimationSpeed(scrollSpeed);
    }

    
    /**
     * Forwards scrollComponentToVisible() to the closest parent of the component
     * that shows a scroll bar.
     * 
     * @param c the component that needs to be made visible
     */
    public void scrollComponentToVisible(Component c) {
        Container parent = c.parent;
        while(parent != null) {
            if(parent.shouldShowHorizontalScroll() || parent.shouldShowVerticalScroll()) {
                parent.scrollComponentToVisible(c);
                break; 
            }
            parent = parent.parent;
        }
    }

    /**
     * Sets the Y scroll of this form 
     * 
     * @param scrollableY boolean to indicate a state change
     */
    public void setScrollableY(boolean scrollableY) {
        contentPane.setScrollableY(scrollableY);
    }

    /**
     * Sets the X scroll of this form 
     * 
     * @param scrollableX boolean to indicate a state change
     */
    public void setScrollableX(boolean scrollableX) {
        contentPane.setScrollableX(scrollableX);
    }
    
    /**
     * Sets the Y and X scroll of this form 
     * 
     * @param scrollable boolean to indicate a state change
     */
    public void setScrollable(boolean scrollable) {
        contentPane.setScrollable(scrollable);
    }

    private Form takeTopForm(boolean pop){
        Form parentForm = null;
        // With pop set, the top is removed first and the new top is returned. A new blank form is
        // shown when nothing is left.
        if(EmulatorFrame.containerStack.empty() == false){
            if(pop){
                EmulatorFrame.containerStack.pop();
            }
            parentForm = EmulatorFrame.containerStack.empty() ? null : (Form)EmulatorFrame.containerStack.peek();
        }
        if(parentForm == null){
            parentForm = new Form();
            parentForm.show();
        }
        return parentForm;
    }

    void showWithMargins(int top, int bottom, int left, int right, boolean includeTitle, boolean modal){
        Form parentForm = takeTopForm(false);
        // This parses as Menu || (parentForm != menu && modal). A menu always tints the form
        // beneath it. A modal form does so unless that form is this form's own menu.
        if(this instanceof Form$Menu || parentForm != menu && modal){
            parentForm.tinted = true;
        }
        marginLeft = left;
        marginRight = right;
        marginBottom = bottom;
        marginTop = top;
        // The margins or a title wrap the existing background painter and link it to the parent
        // form.
        if(top > 0 || bottom > 0 || left > 0 || right > 0 || includeTitle){
            if(includeTitle && titleLabel == null) {
                 super.addComponent(BorderLayout.NORTH, titleLabel = new Label("Title"));
            }
            Component$BackgroundPainter current = new Component$BackgroundPainter(this, this, style.getBgPainter());
            current.tiledToForm = true;
            
            style.setBgPainter(current);
            current.formRef = parentForm;
        }
        initializeComponent();
        showNow();
    }

    void showNow(){
        if(menu != null) {
            menu.show();
        }
        // Removing before pushing means showing an already-stacked form moves it to the top
        // instead of duplicating it.
        EmulatorFrame.containerStack.remove(this);
        EmulatorFrame.containerStack.push(this);
        setVisible(true);
        
        Container dtvContainer = DTVContainer.getCurrentDTVContainer();
        
        // A non-dialog form replaces what the container shows, while a dialog is added over it.
        if (!(this instanceof Dialog) && dtvContainer.getComponentCount() > 0){
            dtvContainer.removeAll();
        }
        
        dtvContainer.addComponent(this);             
        dtvContainer.setVisible(true);
        dtvContainer.repaint();
        
        // The screen size is captured once, from the container.
        if (screenWidth ==0) screenWidth = dtvContainer.width;
        if (screenHeight == 0) screenHeight = dtvContainer.height;
        
        // The first form on the stack defines the screen size from its own size, set in the
        // constructor. Later forms are placed inside their margins. On 1280x720 with margins 72
        // top and bottom and 128 at each side, the bounds become (128, 72, 1024, 576).
        if (EmulatorFrame.containerStack.size() == 1) {
            screenWidth = width;
            screenHeight = height;
        } else {
            setBounds(marginLeft, marginTop, screenWidth - marginLeft - marginRight, screenHeight - marginBottom - marginTop);
            setVisible(true);
        }
        activeContainer = contentPane;
        syncAnimations();
        onShow();
        if(EmulatorFrame.running && EmulatorFrame.containerStack.size() == 1 ){
            EmulatorFrame.waitForPaint();
        }
    }

    /**
     * Shows the menu dialog with margins derived from the form size
     */
    protected Command showMenuDialog(Dialog menuDialog) {
        boolean rtl = lookAndFeel.isReverseSoftButtons();
        // Top margin is half the height, and a quarter of the width is left empty on one side. At
        // 1280x720, non-reversed, this gives top 360 and left 320.
        return menuDialog.show( height / 2, 0, rtl ? 0 : width / 4, rtl ? width / 4 : 0, true);
    }

    void showDefault(){
        showWithAutoMargins(true);
    }

    void showWithAutoMargins(boolean modal){
	int w;
        int h;
        if(EmulatorFrame.running) {
            // Under the emulator the size is fixed at 1280x720 rather than the recorded screen
            // size.
            w = 1280;
            h = 720;
        }else {
            w = screenWidth;
            h = screenHeight;
        }
        
	if(menu != null) {
            h -= menu.getPreferredSize().getHeight();
        }
	if(titleLabel != null) {
            h -= titleLabel.getPreferredSize().getHeight();
        }
	// Margins are a tenth of what remains. At 720 with a 40-pixel menu and a 40-pixel title,
	// h=640, so y=64 and x=128.
	int y = h / 10;
	int x = w / 10;
	showWithMargins(y, y, x, x, true, modal);
    }

    void dispose(){
        hideForm();
    }

    void hideForm(){
	// The form is removed from the container before the stack is popped, so the new top is the
	// form underneath.
	DTVContainer.getCurrentDTVContainer().removeComponent(this);
        Form f = takeTopForm(true);
        // If the form underneath is this form's menu, the menu is disposed as well. Otherwise the
        // form underneath loses its tint.
        if(f == menu){
            menu.dispose();
        }else{
            if(f != null){
                f.tinted = false;
                f.repaint();
            }
        }
    }

    /**
     * Sets the currently focused component
     *
     * @param cmp the component that should become focused
     */
    public void setFocused(Component cmp) {
	// Setting the already focused component again does nothing. Passing null clears the focus and
	// records it in focusCleared.
	if(cmp != null && focusedComponent == cmp){
	    return;
	}
	focusCleared = cmp == null;
	Component oldFocusable = focusedComponent;
	focusedComponent = cmp;
	if(oldFocusable != null) {
	    oldFocusable.setFocus(false);
	    oldFocusable.fireFocusLostSelf();
	    notifyFocusLost(oldFocusable);
	}

	// This is re-checked because the lost-focus callbacks above may have moved focus elsewhere. In
	// that case cmp gets no gain events.
	if(cmp != null && focusedComponent == cmp) {
	    cmp.setFocus(true);
	    cmp.fireFocusGainedSelf();
	    notifyFocusGained(cmp);
	}

	repaint();
    }

    /**
     * Returns the currently focused component
     *
     * @return the currently focused component
     */
    public Component getFocused() {
	return focusedComponent;
    }

    /**
     * Indicates whether the form has exactly one focusable component
     * 
     * @return true if Form is in single focus mode
     */
    public boolean isSingleFocusMode() {
        buildFocusList();

        if(focusableList.size() == 1){
            return true;
        }
        return false;
    }
    
    private void buildFocusList() {
        // The list is reused and cleared rather than reallocated.
        if(focusableList == null) {
            focusableList = new ArrayList(2);
        }
        else{
            focusableList.clear();
        }
	collectFocusable(focusableList);
    }



    /**
     * Indicates whether the given component is the first focusable component of
     * this form
     * 
     * @param c the component to check
     * @return true if c is the first focusable component of this form
     */
    public boolean isFirstFocus(Component c) {

        buildFocusList();
        // Only the top form can report a first focus.
        if(isTopForm() && focusableList.size() > 0 && focusableList.get(0) == c){
            return true;
        }
        return false;
    }

    /**
     * @inheritDoc
     */
    public void longKeyPress(int keyCode) {
        if(focusedComponent != null && focusedComponent.getComponentForm() == this) {
            focusedComponent.longKeyPress(keyCode);
        }
    }
    /**
     * @inheritDoc
     */
    public void keyPressed(int keyCode) {
	// these keys drive the soft button menu
	if(menu != null) {
	    // These keys go only to the menu and never reach the focused component.
	    switch(keyCode){
		case 33:
		case 34:
		case 35:
		case 36:
		    menu.keyPressed(keyCode);
		    return;
		default:
		    break;
	    }
	}
	
        if(focusedComponent != null && focusedComponent.getComponentForm() == this && focusedComponent != this){
            focusedComponent.keyPressed(keyCode);
            
            // A component that handles input, or that set keyConsumed, consumes the key. The
            // flag is reset here, so it applies to one key only.
            if (focusedComponent != null &&
                (focusedComponent.handlesInput || focusedComponent.keyConsumed)) {
                focusedComponent.keyConsumed = false;
                return;
            }
	}
        
        // Keys the focused component did not consume move the focus.
        moveFocusByKey(keyCode);
    }
    
   private void moveFocusByKey(int keyCode) {
        // With no focus, or when the focused component handles input itself, any key just re-runs
        // the initial focus search.
        if(focusedComponent == null || focusedComponent.handlesInput()) {
             requestInitialFocus();
             return;
         }
         
        int orientation = keyCodeToDirection(keyCode);

        // A direction of 0 means the key is not a navigation key.
        if (orientation != 0) {
            Component next = findNextFocusable(focusedComponent, orientation, 0);

            // Focus and scrolling change only when a different component was found.
            if (next != null && next != focusedComponent) {
                setFocused(next);
                
                scrollComponentToVisible(next);
            }
        }
    }



    /**
     * @inheritDoc
     */
    public void keyReleased(int keyCode) {
	// Menu keys are routed on release only while the menu has a parent.
	if(menu != null && menu.parent != null) {
	    switch(keyCode){
		case 33:
		case 34:
		case 35:
		case 36:
		    menu.keyReleased(keyCode);
		    return;
		default:
		    break;
	    }
	}

	if(focusedComponent != null && focusedComponent.getComponentForm() == this && focusedComponent != this){
	    focusedComponent.keyReleased(keyCode);
	}
	
	// Key code listeners run on release, not on press.
	dispatchKeyCode(keyCode);
    }

    
    private final void dispatchKeyCode(int keyCode) {
	// The count is read once, so listeners added during dispatch are not called this time. Every
	// matching listener shares one event.
	int count = codeListeners.size();
	if(count > 0) {
	    ActionEvent evt = new ActionEvent(this, keyCode);
	    for(int iter = 0 ; iter < count; iter++) {
	    	Form$CodeListener entry = (Form$CodeListener)codeListeners.get(iter);
                
	    	// 97 and 96 register for groups of key codes
	    	if((entry.keyCode == keyCode) || 
			(entry.keyCode == 97 && 
				(keyCode == 69 || keyCode == 68 || keyCode == 73 || keyCode == 72
				|| keyCode == 37 || keyCode == 38 || keyCode == 39 || keyCode == 40)) ||
			(entry.keyCode == 96 && 
				(keyCode == 33 || keyCode == 34 || keyCode == 35 || keyCode == 36
				|| keyCode == 37 || keyCode == 38))
                    ){
	    	    entry.listener.actionPerformed(evt);
	    	    // the event may be consumed by the listener
	    	    // in which case we will not process the event further
	    	    if(evt.isConsumed()) {
                           return;
                    }
	    	}
    	    }
	}
    }

    /**
     * @inheritDoc
     */
    public void keyRepeated(int keyCode) {
        if(focusedComponent != null){
            focusedComponent.keyRepeated(keyCode);
            // The component may clear the focus while handling the repeat, which also ends
            // processing here.
            if (focusedComponent == null ||
                focusedComponent.handlesInput || focusedComponent.keyConsumed) {
                return;
            }
        }

        // otherwise handle the repeat as a press followed by a release
        keyPressed(keyCode);
        // An unconsumed repeat is replayed as a press and a release, so key code listeners fire
        // once per repeat.
        keyReleased(keyCode);
    }
    
    
    /**
     * Associates an action listener with a specific key-code.
     *
     * @param keyCode the code of the key to register for this event
     * @param a ActionListener for receiving the event.
     */
    public void addKeyListener(int keyCode, ActionListener a) {
        Form$CodeListener code = new Form$CodeListener(this, keyCode, a);
        
        // CodeListener equality is key code plus listener identity, so a pair is stored once.
        // Removal works with a fresh instance.
        if(!codeListeners.contains(code)) {
            codeListeners.add(code);
        }
    }
    
    /**
     * Removes an action listener registered for a specific key-code.
     *
     * @param keyCode the code of the key the listener was registered for
     * @param a ActionListener to remove
     */
    public void removeKeyListener(int keyCode, ActionListener a) {
        codeListeners.remove(new Form$CodeListener(this, keyCode, a));
    }

    /**
     * Removes an action listener registered for a specific key-code.
     *
     * @param keyCode the code of the key the listener was registered for
     * @param a ActionListener to remove
     */
    public void removeGameKeyListener(int keyCode, ActionListener a) {
        // Game key listeners share the same list and matching rules as key listeners.
        codeListeners.remove(new Form$CodeListener(this, keyCode, a));
    }

    /**
     * Associates an action listener with a specific key-code.
     *
     * @param keyCode the code of the key to register for this event
     * @param a ActionListener for receiving the event.
     */
    public void addGameKeyListener(int keyCode, ActionListener a) {
        Form$CodeListener code = new Form$CodeListener(this, keyCode, a);
        if(!codeListeners.contains(code)) {
            codeListeners.add(code);
        }
    }
    

    /**
     * Returns the number of soft buttons in use, at most two.
     *
     * @return the number of soft buttons
     */
    public int getSoftButtonCount() {
	if(menu == null) {
	    return 0;
	}
	// Capped at two, since further commands go into the popup behind the right button.
	return Math.min(2, menu.commands.size());
    }

    /**
     * Returns the SoftButton Component at the given index
     *
     * @param index 0 for the left soft button, any other value for the right one
     * @return a Button representing a soft key or null if there is no menu
     */
    public Button getSoftButton(int index) {
	if(menu == null) {
	    return null;
	}
	// Any index other than 0 returns the right button, which may be null.
	return index == 0 ? menu.leftSoftButton : menu.rightSoftButton;
    }

    /**
     * Sets the Style for the soft button menu
     *
     * @param menuStyle the style to be applied to the menu
     */
    public void setSoftButtonStyle(Style menuStyle) {
	if(menu == null) {
	    createMenu();
	}
	menu.setStyle(menuStyle);
    }

    /**
     * Returns the Style for the this Forms menu
     *
     * @return the Style for the menu
     */
    public Style getSoftButtonStyle() {
	// Requires a menu to exist, as with setMenuTransitions.
	return menu.getStyle();
    }

    /**
     * Forwards pointer presses to the component under the pointer
     */
    public void pointerPressed(int x, int y) {
	// The menu area takes presses only while the content pane is the active container.
	if(menu != null && activeContainer == contentPane && menu.contains(x, y)) {
	    Component cmp = menu.getComponentAt(x, y);
	    if(cmp != null){
                cmp.pointerPressed(x, y);
	    }
	} else if (activeContainer != contentPane && !activeContainer.contains(x,y)){
            ((Form)EmulatorFrame.containerStack.pop()).show();
        } else {
            if(activeContainer instanceof Container){
                Component cmp = ((Container)activeContainer).getComponentAt(x, y);
                // Only a focusable component receives the press, and it is focused first.
                if(cmp != null && cmp.focusable) {
                    setFocused(cmp);
                    cmp.pointerPressed(x, y);
                    cmp.repaint();
                }
            } else {
               activeContainer.pointerPressed(x, y);
               activeContainer.repaint();
            }
        }
    }
    
    /**
     * Forwards pointer drags to the dragged component or the one under the pointer
     */
    public void pointerDragged(int x, int y) {
        if(draggedComponent != null){
            draggedComponent.pointerDragged(x,y);
        } else {
            if(activeContainer instanceof Container){
                Component cmp = ((Container)activeContainer).getComponentAt(x, y);
                // Drags reach non-focusable components too, but only focusable ones get the focus.
                if(cmp != null) {
                    if(cmp.focusable){
                        setFocused(cmp);
                    }
                    cmp.pointerDragged(x, y);
                    cmp.repaint();
                }
            } else {
               activeContainer.pointerDragged(x, y);
               activeContainer.repaint();
            }
        }
    }


    /**
     * Forwards pointer releases to the component under the pointer
     */
    public void pointerReleased(int x, int y) {
        Component cmp = null;
	if(menu != null && activeContainer == contentPane && menu.contains(x, y)) {
	    cmp = menu.getComponentAt(x, y);
	} else if (activeContainer != contentPane && !activeContainer.contains(x,y)){
            ((Form)EmulatorFrame.containerStack.pop()).show();
            // After an outside release, the content pane becomes active again. The initial focus
            // is recomputed and no component gets the release.
            activeContainer = contentPane;
            requestInitialFocus();
        } else{
            cmp = activeContainer;
            if(activeContainer instanceof Container){
                cmp = ((Container)activeContainer).getComponentAt(x, y);
                if(cmp != null && cmp.focusable) {
                    setFocused(cmp);
                }
            }
        }
        if(cmp != null){
            cmp.pointerReleased(x, y);
            cmp.repaint();
            // A separately dragged component also receives the release, and the drag then ends.
            // This happens only when a component lies under the pointer.
            if(draggedComponent != null && draggedComponent != cmp){
                draggedComponent.pointerReleased(x,y);
                draggedComponent = null;
            }
        }
    }

    private void createMenu(){
	menu = new Form$Menu(this);
	// A dialog's menu is not laid out in SOUTH. Menu.show() shows it as its own form at the bottom
	// instead.
	if(!(this instanceof Dialog)){
            super.addComponent(BorderLayout.SOUTH, menu);
	}
    }
    
    /**
     * Adds the Command to the Form
     * 
     * @param cmd the Command object to add
     * @param offset the position of the command within the menu
     * (position zero is the left softbutton etc.)
     */
    public void addCommand(Command cmd, int offset) {
	if(menu == null) {
	    createMenu();
	}
	// An offset outside 0..count appends the command.
	menu.addCommandAt(cmd, offset);
    }


    /**
     * Adds the Command to the Form at the position given by its priority
     * 
     * @param cmd the Command object to add
     */
    public void addCommand(Command cmd) {
	if(menu == null) {
	    createMenu();
	}
	// The priority is used directly as an insertion index. Out-of-range values append, and no
	// sorting takes place.
	menu.addCommandByPriority(cmd);
    }

    /**
     * Returns the number of commands on the Form
     *
     * @return the number of commands on the form.
     */
    public int getCommandCount() {
    	return menu == null ? 0 : menu.commands.size();
    }

     /**
     * Returns the Command specified by the given index
     *
     * @param i the index of the Command
     * @return the Command specified
     */
    public Command getCommand(int i) {
    	// An index outside the command list throws from ArrayList.
    	return menu == null ? null : (Command)menu.commands.get(i);
    }
    
    /**
     * Removes the given command from the Form
     * 
     * @param cmd the Command object to remove
     */
    public void removeCommand(Command cmd) {
	if(menu != null) {
	    menu.removeCommand(cmd);
	}
    }

    /**
     * Removes all the commands from the Form
     */
    public void removeAllCommands() {
	if(menu != null) {
	    menu.removeAll();
	}
    }

    /**
     * Sets the cell renderer to be used when the menu is expanded
     *
     * @param r the renderer to use
     */
    public void setMenuCellRenderer(ListCellRenderer r) {
	if(menu != null) {
	    // This is ignored until a menu exists.
	    menu.cellRenderer = r;
	}
    }

    /**
     * Sets the command listener for the forms commands
     * 
     * @param l the action listener
     */
    public void setCommandListener(ActionListener l) {
        commandListener = l;
    }
    
    /**
     * Sets the default command
     * 
     * @param defaultCommand the defaultCommand to set
     */
    public void setDefaultCommand(Command defaultCommand) {
        this.defaultCommand = defaultCommand;
    }

    /**
     * @return the defaultCommand
     */
    public Command getDefaultCommand() {
        return defaultCommand;
    }

    /**
     * Sets the clear command
     * 
     * @param clearCommand the clearCommand to set
     */
    public void setClearCommand(Command clearCommand) {
        this.clearCommand = clearCommand;
    }

    /**
     * @return the clearCommand
     */
    public Command getClearCommand() {
        return clearCommand;
    }

    /**
     * Sets the back command
     * 
     * @param backCommand the backCommand to set
     */
    public void setBackCommand(Command backCommand) {
        this.backCommand = backCommand;
    }

    /**
     * @return the backCommand
     */
    public Command getBackCommand() {
        return backCommand;
    }
    
    static void paintTintFor(Form f, Graphics g){
        f.paintTint(g);
    }

    static ActionListener getCommandListener(Form form){
        return form.commandListener;
    }
}
