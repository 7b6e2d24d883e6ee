package com.sun.dtv.ui;

import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.geom.Dimension;

import java.awt.Insets;

/**
 * Computes sizes for text and draws it inside a ViewOnlyComponent. Each size query has a form
 * without Insets and a form with Insets, where the Insets give the near border around the text.
 * Note the argument order: render takes the text first and the component third, while the size
 * methods take the component first and the text second. Because both the text and the component
 * are reference types, swapping them is caught at compile time, but a swapped pair of Strings or
 * Insets is not.
 */
public interface TextLayoutManager
{
  /**
   * Renders the text using the specified Graphics, and inside the specified
   * ViewOnlyComponent and Insets.
   * 
   * @param text The text to be rendered.
   * @param g The Graphics to use to render the text.
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param insets The Insets that define the near border for the text to be rendered.
   */
  public void render(String text, Graphics g, 
                     ViewOnlyComponent component, Insets insets);
 
  /**
   * Gets the maximum size that can be used by the specified text inside the
   * specified ViewOnlyComponent.
   * 
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param text The text to be rendered.
   * @return A Dimension that represents the maximum size for the text inside
   * the specified ViewOnlyComponent.
   */
  public Dimension getMaximumSize(ViewOnlyComponent component, String text);
  
  /**
   * Gets the maximum size that can be used by the specified text inside the
   * specified ViewOnlyComponent and considering the near border of the text
   * defined by the Insets.
   * 
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param text The text to be rendered.
   * @param insets The Insets that define the near border for the text to be rendered.
   * @return A Dimension that represents the maximum size for the text inside
   * the specified ViewOnlyComponent and considering the near border of the text
   * defined by the Insets.
   */
  public Dimension getMaximumSize(ViewOnlyComponent component, String text,
                                  Insets insets);

  /**
   * Gets the minimum size that must be used by the specified text inside the
   * specified ViewOnlyComponent.
   * 
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param text The text to be rendered.
   * @return A Dimension that represents the minimum size for the text inside
   * the specified ViewOnlyComponent.
   */
  public Dimension getMinimumSize(ViewOnlyComponent component, String text);
  
  /**
   * Gets the minimum size that must be used by the specified text inside the
   * specified ViewOnlyComponent and considering the near border of the text
   * defined by the Insets.
   * 
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param text The text to be rendered.
   * @param insets The Insets that define the near border for the text to be rendered.
   * @return A Dimension that represents the minimum size for the text inside
   * the specified ViewOnlyComponent and considering the near border of the text
   * defined by the Insets.
   */
  public Dimension getMinimumSize(ViewOnlyComponent component, String text,
                                  Insets insets);

  /**
   * Gets the preferred size for the specified text inside the specified 
   * ViewOnlyComponent.
   * 
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param text The text to be rendered.
   * @return A Dimension that represents the preferred size for the text inside
   * the specified ViewOnlyComponent.
   */
  public Dimension getPreferredSize(ViewOnlyComponent component, String text);
  
  /**
   * Gets the preferred size for the specified text inside the specified
   * ViewOnlyComponent and considering the near border of the text defined 
   * by the Insets.
   * 
   * @param component The ViewOnlyComponent where the text will be rendered.
   * @param text The text to be rendered.
   * @param insets The Insets that define the near border for the text to be rendered.
   * @return A Dimension that represents the preferred size for the text inside
   * the specified ViewOnlyComponent and considering the near border of the text
   * defined by the Insets.
   */
  public Dimension getPreferredSize(ViewOnlyComponent component, String text,
                                    Insets insets);
}
