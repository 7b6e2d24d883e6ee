/*
 * Holds only SwitchArea components across the full screen and mirrors them onto a SwitchingPlane,
 * deciding each child's presence on the plane from whether its background is black and whether the
 * container is in black mode. Adding or removing a child registers or unregisters this container
 * as a listener on the child's style. styleChanged then moves children on and off the plane when
 * either the container's own background or a child's background changes. After dispose clears the
 * plane, the plane calls in these methods are skipped. Most other inherited behaviour, such as
 * painting, focus, input, scrolling, animation, layering and sizing setters, is overridden to do
 * nothing or return a fixed value.
 */
package com.sun.dtv.ui;

import br.org.sbtvd.ui.SwitchArea;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Container;
import com.sun.dtv.lwuit.Form;
import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.Image;
import com.sun.dtv.lwuit.animations.Transition;
import com.sun.dtv.lwuit.events.FocusListener;
import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.geom.Point;
import com.sun.dtv.lwuit.geom.Rectangle;
import com.sun.dtv.lwuit.plaf.Border;
import com.sun.dtv.lwuit.plaf.Style;
import com.fendavel.util.Log;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

public final class SwitchingPlaneDTVContainer extends DTVContainer
{
  /**
   * Target for addToPlane/removeFromPlane; set to null by dispose, after which addComponent,
   * removeComponent and styleChanged leave the plane alone.
   */
  private SwitchingPlane plane;
  private DTVContainerPattern pattern;
  /**
   * Starts true to match the black background set in the constructor; a child is on the plane only
   * while its black-or-not background differs from this mode.
   */
  private boolean blackMode = true;
  /**
   * Kept free of duplicates by addWindowListener.
   */
  private ArrayList windowListeners = new ArrayList();
  /**
   * Set as the last step of construction; from then on setStyle and setUIID are ignored, so the
   * container keeps the style it was built with.
   */
  private boolean initialized;

  /**
   * Creates a SwitchingPlaneDTVContainer.
   *
   * @param plane The SwitchingPlane where this DTVContainer is displayed.
   * @return The created SwitchingPlaneDTVContainer.
   */
  static SwitchingPlaneDTVContainer create(SwitchingPlane plane)
  {
    Log.trace("Creating SwitchingPlaneDTVContainer...");
    return new SwitchingPlaneDTVContainer(plane);
  }

  private SwitchingPlaneDTVContainer()
  {
    this(null);
  }

  private SwitchingPlaneDTVContainer(SwitchingPlane plane)
  {
    super();

    putClientProperty("@!@!COMPONENT_CHANGEUIID@!@!", "SwitchingPlaneDTVContainer");

    // These bounds copied from the current DTVContainer are replaced at the try block below, which
    // sets the origin to 0,0.
    Rectangle dtvcontainerBounds =
      DTVContainer.getCurrentDTVContainer().getBounds();

    setBounds(dtvcontainerBounds.getX(), dtvcontainerBounds.getY(),
              dtvcontainerBounds.getSize().getWidth(), dtvcontainerBounds.getSize().getHeight());

    // Black background pairs with the initial blackMode of true.
    super.getStyle().setBgColor(Color.BLACK);
    this.plane = plane;
    this.pattern = new DTVContainerPattern();
    // The pattern gets three preferences from the plane: the current setup's pixel resolution, an
    // origin point, and the setup itself, each passed with the same third argument 1.
    this.pattern.setPreference(17,
                               plane.getCurrentSetup().getPixelResolution(),
                               1);
    this.pattern.setPreference(18,
                               new Point(0,0),
                               1);

    this.pattern.setPreference(16,
                               plane.getCurrentSetup(),
                               1);

    // Sizes the container to the first supported screen resolution; any exception, such as an
    // empty resolution array, leaves a zero-sized container instead.
    try
    {
      setBounds(0, 0, plane.getCapabilities().getSupportedScreenResolutions()[0].getWidth(),
                plane.getCapabilities().getSupportedScreenResolutions()[0].getHeight());
    }
    catch(Exception e)
    {
      setBounds(0, 0, 0, 0);
    }

    initialized = true;
  }

  /**
   * Retrieves the DTVContainerPattern assigned to this DTVContainer.
   * @return The assigned DTVContainerPattern, or null after dispose.
   */
  final public DTVContainerPattern getDTVContainerPattern()
  {
    return this.pattern;
  }

  /**
   * Retrieves the SwitchingPlane that this SwitchingPlaneDTVContainer is on.
   *
   * @return The SwitchingPlane or null if this is not on a SwitchingPlane.
   */
  final Plane getPlane()
  {
    return plane;
  }


  /**
   * Called when a window event occurs. This container does not consume any event.
   *
   * @param e A WindowEvent to consume.
   */
  public void consumeWindowEvent(WindowEvent e)
  {
    // Do nothing
  }

  /**
   * Sets the window listener for the DTVContainer.
   *
   * @param l A WindowListener for this DTVContainer.
   */
  final public void addWindowListener(WindowListener l)
  {
    // contains relies on equals, so adding a listener that is already present has no effect.
    if(!windowListeners.contains(l))
      windowListeners.add(l);
  }

  /**
   * Removes the window listener from the DTVContainer.
   *
   * @param l A WindowListener for this DTVContainer.
   */
  final public void removeWindowListener(WindowListener l)
  {
    if(windowListeners != null)
      if(windowListeners.contains(l))
        windowListeners.remove(l);
  }

  /**
   * Resizing is not supported; the requested pattern is ignored.
   *
   * @param requestedPattern The desired DTVContainerPattern.
   * @return The current DTVContainerPattern.
   */
  final public DTVContainerPattern resize(DTVContainerPattern requestedPattern)
    throws IllegalStateException
  {
    // Always returns the current pattern unchanged, which is null once dispose has run.
    return pattern;
  }

  /**
   * This container is never double buffered.
   */
  final public boolean isDoubleBuffered()
  {
    return false;
  }

  /**
   * Delete all resources associated to this DTVContainer.
   */
  public void dispose()
  {
    Log.trace("Destroy SwitchingPlaneDTVContainer...");
    removeAll();
    // Leaves the background black, the colour that matches blackMode's starting value.
    if(getStyle().getBgColor() != Color.BLACK)
      getStyle().setBgColor(Color.BLACK);

    // Clearing these makes later plane-related calls skip the plane and makes
    // getDTVContainerPattern and resize return null.
    pattern = null;
    plane = null;
    super.dispose();
  }

  final public void removeComponent(Component c)
  {
    if(c == null)
      return;

    // Components not held here are ignored, so the style listener and the plane are not touched
    // for them.
    if (!contains(c))
      return;

    super.removeComponent(c);
    int i;

    // Stop listening only when no remaining component shares the style
    for (i = 0; i < getComponentCount(); i++)
    {
      Component component = getComponentAt(i);
      if (c.getStyle() == component.getStyle())
        break;
    }

    // i reaches the count only when the loop ran to the end without a match.
    if(i == getComponentCount())
      c.getStyle().removeStyleListener(this);

    if(plane != null)
      plane.removeFromPlane(c);
  }

  final public void addComponent(Component c)
  {
    if(c==null)
      return;

    // Only SwitchArea children are accepted; any other type throws IllegalArgumentException.
    if(c instanceof SwitchArea)
    {
      if (contains(c))
        return;

      super.addComponent(c);
      // Registering on the child's style lets styleChanged react when that child's background
      // changes later.
      c.getStyle().addStyleListener(this);

      if(plane != null)
      {
        // A child goes on the plane only when its colour is opposite to the mode: in black mode a
        // black child is skipped and a red one is added; outside black mode the reverse holds.
        if(c.getStyle().getBgColor() == Color.BLACK && blackMode)
          return;
        else if(c.getStyle().getBgColor() != Color.BLACK && !blackMode)
          return;

        plane.addToPlane(c);
      }
    }
    else
      throw new IllegalArgumentException(
                                         "Only instances of br.org.sbtvd.ui.SwitchArea can be added in Switching Plane DTVContainer.");
  }

  //StyleListener methods

  public void styleChanged(String propertyName, Style s) {
    // With no plane (after dispose) only the superclass handling runs.
    if(plane != null)
    {
      if(propertyName.equals("bgColor"))
      {
        // A change to the container's own background switches the mode; a change to the same
        // colour class as the current mode returns early with nothing to do.
        if(s == getStyle())
        {
          if(s.getBgColor() == Color.BLACK)
          {
            if(blackMode)
              return;
            else
            {
              // Children currently on the plane, those whose colour is opposite to the old mode,
              // are taken off before the plane's mode changes, and the opposite group is added
              // afterwards, so the plane never holds both groups at once.
              for(int i = 0; i < getComponentCount(); i++)
              {
                Component c = getComponentAt(i);
                if(c.getStyle().getBgColor() == Color.BLACK)
                  plane.removeFromPlane(c);
              }

              plane.setBlackMode(true);
              blackMode = true;

              for(int i = 0; i < getComponentCount(); i++)
              {
                Component c = getComponentAt(i);
                if(c.getStyle().getBgColor() != Color.BLACK)
                  plane.addToPlane(c);
              }
            }
          }
          else
          {
            if(!blackMode)
              return;
            else
            {
              // Mirror of the black case: non-black children leave the plane, the mode turns off,
              // then black children are added.
              for(int i = 0; i < getComponentCount(); i++)
              {
                Component c = getComponentAt(i);
                if(c.getStyle().getBgColor() != Color.BLACK)
                  plane.removeFromPlane(c);
              }

              plane.setBlackMode(false);
              blackMode = false;

              for(int i = 0; i < getComponentCount(); i++)
              {
                Component c = getComponentAt(i);
                if(c.getStyle().getBgColor() == Color.BLACK)
                  plane.addToPlane(c);
              }
            }
          }
        }

        // Children whose own style changed are placed again by the same opposite-colour rule used
        // in addComponent: added when the colour differs from the mode, removed otherwise.
        for(int i = 0; i < getComponentCount(); i++)
        {
          Component c = getComponentAt(i);
          if(c.getStyle() == s)
          {
            if(((c.getStyle().getBgColor() != Color.BLACK) && blackMode) ||
               ((c.getStyle().getBgColor() == Color.BLACK) && !blackMode))
              plane.addToPlane(c);
            else
              plane.removeFromPlane(c);
          }
        }
      }
    }

    // The superclass is notified for every property and style, including when plane is null.
    super.styleChanged(propertyName, s);
  }

  /**
   * Does nothing; this container paints nothing itself.
   * @param g the graphics given the drawing bounds of the component
   */
  public final void paint(Graphics g){}

  /**
   * Does nothing for this container.
   */
  public void repaint()
  {
  }

  /**
   * Does nothing for this container.
   *
   * @param x the X location of the invalid region
   * @param y the Y location of the invalid region
   * @param width the width of invalid region
   * @param height the height of the invalid region
   */
  public void repaint(int x, int y, int width, int height)
  {
  }

  /**
   * Does nothing; this container paints no background.
   * @param g the graphics object of the container
   */
  public void paintBackgrounds(Graphics g){}

  //not to be used

  public Container getParent()
  {
    // Always reports no parent, so the container acts as a root.
    return null;
  }

  public void revalidate()
  {
    // Refreshes the plane rather than relaying out children; plane must still be set.
    plane.refresh();
  }

  /**
   * This container belongs to no form.
   *
   * @return always null
   */
  public Form getComponentForm()
  {
    return null;
  }

  /**
   * Sets the current style of the component; ignored once the container
   * is initialized.

   * @param s the new component style
   */
  public void setStyle(Style s)
  {
    if(!initialized)
      super.setStyle(s);
  }

  /**
   * Sets the UIID for this component; ignored once the container is initialized.
   *
   * @param id the new UIID
   */
  public void setUIID(String id)
  {
    if(!initialized)
      super.setUIID(id);
  }

  //not to be used

  public void setVisible(boolean v)
  {
  }

  /**
   * Always reports visible and, below, never opaque, whatever setVisible is given.
   */
  public boolean isVisible()
  {
    return true;
  }

  public final boolean isOpaque()
  {
    return false;
  }


  protected void setInitialized(boolean i)
  {
  }

  public int getSideGap()
  {
    return 0;
  }

  public void setCellRenderer(boolean c)
  {
  }

  public void setMatte(Matte m) throws MatteException
  {
  }

  protected void refreshTheme(String id)
  {
  }

  public Matte getMatte()
  {
    return null;
  }

  public void invalidate()
  {
  }

  protected String paramString()
  {
    return null;
  }

  public void refreshTheme()
  {
  }

  protected void deinitialize()
  {
  }

  /**
   * Always reports initialized, independent of the initialized field and of setInitialized.
   */
  protected boolean isInitialized()
  {
    return true;
  }

  public int getBaseline(int w, int h)
  {
    return 0;
  }

  public int getBaselineResizeBehavior()
  {
    return 0;
  }

  protected Border getBorder()
  {
    return null;
  }

  public int getBottomGap()
  {
    return 0;
  }

  /**
   * Always returns null, including for the property set in the constructor.
   */
  public Object getClientProperty(String key)
  {
    return null;
  }

  public void setEnabled(boolean b)
  {
  }


  protected void onBeforePaint()
  {
  }

  protected void paintBorder(Graphics g)
  {
  }

  /**
   * The background image and mode accessors return fixed values and the setters ignore their
   * arguments.
   */
  public final Image getBackgroundImage()
  {
    return null;
  }


  public final int getBackgroundImageRenderMode()
  {
    return 0;
  }

  public final int getBackgroundMode()
  {
    return 0;
  }

  public final void setBackgroundImage(Image background)
  {
  }

  public final void setBackgroundImageRenderMode(int backgroundType)
  {
  }

  public final void setBackgroundMode(int backgroundType)
    throws IllegalArgumentException
  {
  }
  
  /**
   * Scrolling is disabled: setters do nothing and every scroll query returns false or 0.
   */
  protected void scrollComponentToVisible(Component c)
  {
  }

  public void setScrollable(boolean s)
  {
  }

  public void setScrollableX(boolean s)
  {
  }

  public void setScrollableY(boolean s)
  {
  }

  public void setIsScrollVisible(boolean s)
  {
  }

  public void setScrollAnimationSpeed(int s)
  {
  }

  public void setSmoothScrolling(boolean s)
  {
  }

  protected void setScrollX(int x)
  {
  }

  protected void setScrollY(int y)
  {
  }

  protected void paintScrollbarX(Graphics g)
  {
  }

  protected void paintScrollbarY(Graphics g)
  {
  }

  protected void paintScrollbars(Graphics g)
  {
  }

  protected void scrollRectToVisible(Rectangle r,
                                     Component c)
  {
  }

  public boolean isScrollableX()
  {
    return false;
  }

  public boolean isScrollableY()
  {
    return false;
  }


  public int getScrollAnimationSpeed()
  {
    return 0;
  }

  public int getScrollX()
  {
    return 0;
  }

  public int getScrollY()
  {
    return 0;
  }

  /**
   * The layering methods do nothing, so child order stays as addComponent left it.
   */
  public final void popToFront(Component c)
    throws IllegalArgumentException
  {
  }

  public final void push(Component c)
    throws IllegalArgumentException
  {
  }

  public final void pushBehind(Component c,
                               Component myBehind)
    throws IllegalArgumentException
  {
  }

  public final void pushToBack(Component c)
    throws IllegalArgumentException
  {
  }

  public final void addToBack(Component c)
  {
  }

  public final void addToFront(Component c)
  {
  }

  public final void pop(Component c)
    throws IllegalArgumentException
  {
  }

  public final void popInFrontOf(Component c,
                                 Component myFront)
    throws IllegalArgumentException
  {
  }

  /**
   * The indexed and constrained overloads do nothing, so children enter only through
   * addComponent(Component), which enforces the SwitchArea rule and the plane mirroring.
   */
  public void addComponent(int index, Component cmp)
  {
  }

  public void addComponent(Object constraint, Component cmp)
  {
  }

  public void replace(Component current,
                      Component next,
                      Transition t)
  {
  }


  public int getAnimationMode()
  {
    return 0;
  }

  public int getDelay()
  {
    return 0;
  }

  public int getPosition()
  {
    return 0;
  }

  /**
   * Animation is off: animate returns false and the mode, delay and start/stop calls have no
   * effect.
   */
  public boolean animate()
  {
    return false;
  }

  public int getRepetitionMode()
  {
    return 0;
  }

  public void setRepetitionMode(int repetition)
  {
  }

  public void jumpTo(int index)
  {
  }

  public void setAnimationMode(int mode)
  {
  }

  public void start()
  {
  }

  public void stop()
  {
  }

  public void setDelay(int d)
  {
  }

  /**
   * Focus is disabled: listeners are not kept, every next-focus query returns null and the
   * container never reports focus.
   */
  public void addFocusListener(FocusListener l)
  {
  }

  public Component getNextFocusDown()
  {
    return null;
  }

  public Component getNextFocusLeft()
  {
    return null;
  }

  public Component getNextFocusRight()
  {
    return null;
  }

  public Component getNextFocusUp()
  {
    return null;
  }

  public boolean handlesInput()
  {
    return false;
  }

  public boolean hasFocus()
  {
    return false;
  }

  protected void initialize()
  {
  }

  public boolean isEnabled()
  {
    return true;
  }


  public boolean isFocusPainted()
  {
    return false;
  }

  public boolean isFocusable()
  {
    return false;
  }

  public boolean isRunning()
  {
    return false;
  }

  public boolean isScrollVisible()
  {
    return false;
  }

  protected boolean isScrollable()
  {
    return false;
  }

  protected boolean isSelectableInteraction()
  {
    return false;
  }

  public boolean isSmoothScrolling()
  {
    return false;
  }

  public void removeFocusListener(FocusListener l)
  {
  }

  public void requestFocus()
  {
  }

  public void setFocus(boolean b)
  {
  }

  public void setFocusPainted(boolean p)
  {
  }

  public void setFocusable(boolean f)
  {
  }

  public void setNextFocusDown(Component c)
  {
  }

  public void setNextFocusLeft(Component c)
  {
  }

  public void setNextFocusRight(Component c)
  {
  }

  public void setNextFocusUp(Component c)
  {
  }

  public final Component getFocusOwnerComponent()
  {
    return null;
  }

  public void setHandlesInput(boolean b)
  {
  }


  /**
   * Key and pointer events are ignored, matching handlesInput returning false.
   */
  public void keyPressed(int keyCode)
  {
  }

  public void keyReleased(int keyCode)
  {
  }

  public void keyRepeated(int keyCode)
  {
  }

  protected void longKeyPress(int keyCode)
  {
  }

  public void pointerDragged(int x, int y)
  {
  }

  public void pointerReleased(int x, int y)
  {
  }

  public void pointerPressed(int x, int y)
  {
  }

  protected void fireClicked()
  {
  }

  /**
   * These size and position setters do nothing, so the bounds come from the constructor's
   * setBounds call.
   */
  public void setPreferredSize(Dimension d)
  {
  }

  public void setWidth(int width)
  {
  }

  public void setX(int x)
  {
  }

  public void setY(int y)
  {
  }

  public void setSize(Dimension d)
  {
  }

  public void setHeight(int height)
  {
  }

}
