package com.fendavel.util;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Form;
import com.sun.dtv.lwuit.Graphics;
import com.sun.dtv.lwuit.Image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

/**
 * Renders an LWUIT component into an off-screen image the size of the component.
 */
public class ComponentCapture {

    private static final Color TRANSPARENT = new Color(0,0,0,0);

        public static final GraphicsConfiguration DEFAULT_CONFIGURATION =
            GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration();
        
        public static Image captureComponent(Component cmp) throws Exception {
            int w = cmp.getWidth();
            int h = cmp.getHeight();
            // A width or height of zero or less makes image creation throw.
            BufferedImage bi = DEFAULT_CONFIGURATION.createCompatibleImage(w, h);
            //OFF SCREEN GRAPHICS CAPTURE
            Graphics2D g2d = (Graphics2D) bi.getGraphics();
            
            //this part ensures that the buffer doesn't overlap with
            //a previous one in case of transparent images.this block could 
            //be commented to see the problem
            g2d.setComposite(AlphaComposite.Clear);
            g2d.setColor(TRANSPARENT);
            g2d.fillRect(0, 0, w, h);
            // SrcOver is restored so the component's own painting blends normally.
            g2d.setComposite(AlphaComposite.SrcOver);
            

           
            Graphics g = new Graphics(g2d);
            
        //the component could be invisible on the screen, we make sure this doesn't happen
            cmp.setVisible(true);
             //if there's no background paint this will paint the form back ground
            //and it would be good to allow the user to remove this painting in case
            //of transparent form

            	if(!(cmp instanceof Form)) {
                    // Non-Form components paint at their parent-relative position. The translation
                    // maps that position to the image origin, and the clip extends one pixel past
                    // the size.
                    g.translate(-cmp.getX(), -cmp.getY());
                    g.setClip(cmp.getX(), cmp.getY(), cmp.getWidth() + 1, cmp.getHeight() + 1);
                	// The capture Graphics is handed over under this client property key. Form
                	// components skip this step.
                	cmp.putClientProperty("@!@!COMPONENT_PAINTBACKGROUND@!@!", g);
                }
            //this line is whats important here
            cmp.paint(g);
            return new Image(bi);
        }
    }
