/*
 * A window event built on the window found for an xlet root container, whose getters for the
 * window, component, source and opposite window all throw SecurityException, so listeners cannot
 * reach the window through it.
 */
package com.pelbetia.astro.xlet;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;

public class WindowEventNoWindow extends WindowEvent
{

   public WindowEventNoWindow(XletRootContainer cont, int id){
	  super(cont.findWindow(), id);
   }
   public Window getWindow(){
      throw new SecurityException("You are not allowed to get the Window Object.");
   }
   public Component getComponent(){
      throw new SecurityException("You are not allowed to get the Window Object.");
   }
   public Object getSource(){
      throw new SecurityException("You are not allowed to get the Window Object.");
   }
   public Window getOppositeWindow(){
      throw new SecurityException("You are not allowed to get the Window Object.");
   }

}
