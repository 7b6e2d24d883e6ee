/*
 * Paints a component's background, either by handing off to a delegate painter or by filling the
 * style's background color and drawing its background image. With a delegate and tiledToForm set,
 * it resets the graphics translation to the form's origin, paints across the whole form, then
 * restores the translation. Without a delegate, it loads the style image lazily into bgImage and,
 * when scaling is on, replaces it with a scaled copy. clearImage drops that cache so the next
 * paint reloads the image from the style.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;
import com.sun.dtv.lwuit.geom.Rectangle;

class Component$BackgroundPainter implements Painter{
    private Form form;

    
    Form formRef;

    boolean tiledToForm;

    private Painter painter;

    private Image bgImage;

    /**
     * True once bgImage holds a scaled copy rather than the style's own image, so clearImage knows
     * it may dispose it.
     */
    private boolean scaledCopy;

    /**
     * Supplies the style and focus state read on the no-delegate path.
     */
    private final Component owner;

    /**
     * Drops the cached image, which is either the style's image or a scaled copy of it. Only a
     * scaled copy is disposed.
     */
    private void clearImage(){
        if(bgImage != null && scaledCopy){
            bgImage.dispose();
        }
        bgImage = null;
        scaledCopy = false;
    }

    Component$BackgroundPainter(Component owner, Form current, Painter delegate) {
            this.owner = owner;
            painter = delegate;
            form = current;
    }

    
    public void paint(Graphics g, Rectangle rect) {
        int x = rect.getX();
        int y = rect.getY();
        Dimension d = rect.getSize();
        int width = d.getWidth();
        int height = d.getHeight();
        if(painter != null) {
            int originX = 0, originY = 0;
            if(tiledToForm) {
                x = 0;
                y = 0;
                width = form.getWidth();
                height = form.getHeight();
                int originalx = g.getTranslateX();
                int originaly = g.getTranslateY();
                // Cancels the current translation and moves the origin to the form's position, so
                // the delegate paints in form coordinates; the matching translate after the call
                // undoes exactly this shift.
                g.translate(-originalx + form.xPos, -originaly + form.yPos);
                painter.paint(g, new Rectangle(x, y, width, height));
                g.translate(originalx - form.xPos, originaly - form.yPos);
            } else {
                g.translate(-originX, -originY);
                painter.paint(g, new Rectangle(x, y, width, height));
                g.translate(originX, originY);
            }
        } else if(width > 0 && height > 0) {
            boolean scale = owner.style.isScaleImage();
            if(bgImage == null) {
                bgImage = owner.style.getBgImage();
            }
            byte transparency = owner.style.getBgTransparency();
            // A transparency of zero skips the fill entirely; any other value is passed on to
            // fillRect.
            if(transparency != 0) {
                java.awt.Color c;
                if(owner.focused && owner.focusPainted)                  
                    c = owner.style.getBgSelectionColor();
                else
                    c = owner.style.getBgColor();
                g.setColor(c);
                g.fillRect(x, y, width, height, transparency);
            }
            if(bgImage != null) {
                int bgW = bgImage.getWidth();
                int bgH = bgImage.getHeight();
                // Scales only when the sizes differ, and the scaled copy stays cached, so a later
                // paint at the same size draws it without scaling again.
                if(scale && (bgW != width || bgH != height)) {
                    bgImage = bgImage.scaled(width, height);
                    scaledCopy = true;
                }
                if(scale) {
                    g.drawImage(bgImage, x, y);
                } else {
                    // Ceiling division: a width of 100 with a 30-pixel image gives 3 plus 1, so 4
                    // columns, the last one reaching past the right edge.
                    int nX = width / bgW;
                    if(width % bgW != 0) {
                        nX++;
                    }
                    int nY = height / bgH;
                    if(height % bgH != 0) {
                        nY++;
                    }
                    for(int iterY = 0 ; iterY < nY ; iterY++) {
                        for(int iterX = 0 ; iterX < nX ; iterX++) {
                            g.drawImage(bgImage, x + iterX * bgW, y + iterY * bgH);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static entry point that Component uses to drop a painter's cached image when its style or
     * background image changes.
     */
    static void releaseBackgroundImage(Component$BackgroundPainter p) {
            p.clearImage();
    }
}
