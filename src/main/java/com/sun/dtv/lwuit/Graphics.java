/*
 * Wraps an AWT Graphics2D so LWUIT drawing calls go straight to AWT, while keeping its own copies
 * of the current color, font and accumulated translation. Most drawing methods end by setting the
 * target Image's dirty flag, but only when the instance was built from an Image; one built from a
 * bare Graphics2D leaves no flag. Gradient, shading and transparent fills change the AWT color for
 * a while and then restore it from the stored color field. Text drawing is passed to the current
 * Font, which calls back into this object to paint.
 */
package com.sun.dtv.lwuit;

import com.sun.dtv.lwuit.geom.Dimension;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Graphics provides an abstraction of the drawing operations that we need in LWUIT.
 */
public final class Graphics {
    /**
     * Every drawing call ends up on this AWT context; it is set only by the constructors.
     */
    private Graphics2D awtGraphics;
    /**
     * The logical current color. The transparency and gradient methods reset the AWT color to this
     * value when they finish, so it must stay in step with setColor.
     */
    private Color color = Color.BLACK;
    private Font font;

    /**
     * Wraps an existing AWT context with no backing Image, so drawing here never marks any image
     * dirty.
     */
    public Graphics(Graphics2D graphics) {
	awtGraphics = graphics;
	font = Font.defaultFont;
    }
    
    /**
     * Draws into the given Image through its own AWT graphics; keeping the Image reference lets
     * each drawing call set its dirty flag.
     */
    Graphics(Image g) {
        awtGraphics = (Graphics2D)g.getAWTGraphics();
        image = g;
	font = Font.defaultFont;
    }
    
    /**
     * Running total of all translate calls, kept here so callers can read the offset without
     * asking AWT.
     */
    private int translateX;
    private int translateY;
    
    /**
     * Offsets add up: translate(5, 0) then translate(3, 2) gives getTranslateX() == 8 and
     * getTranslateY() == 2. The same deltas go to AWT, so both views of the origin match.
     */
    public void translate(int horizontalOffset, int verticalOffset) {
	translateX += horizontalOffset;
	translateY += verticalOffset;
	awtGraphics.translate(horizontalOffset, verticalOffset);
    }
    
    public int getTranslateX() {
	return translateX;
    }
    
    public int getTranslateY() {
	return translateY;
    }
    
    public Color getColor(){
      return color;
    }
    
    /**
     * Updates both the stored color and the AWT color; setting only AWT would be undone by the
     * next transparent fill or gradient.
     */
    public void setColor(Color c) {
       this.color = c;
       awtGraphics.setColor(c);
    }

    public Font getFont() {
	return font;
    }

    /**
     * Rejects null before changing anything, so the stored font and the AWT font never disagree.
     */
    public void setFont(Font font) {
	if(font == null) {
	    throw new NullPointerException();
	}
	this.font = font;
	awtGraphics.setFont(font.getAWTFont());
    }
    
    /**
     * One AWT Rectangle, created on first use and reused by every clip query so no new rectangle
     * is made on each call.
     */
    Rectangle clipCache;
	
    /**
     * Each clip getter fetches the whole bounds again into the shared cache, so the values always
     * reflect the current clip, which is in translated coordinates.
     */
    public int getClipX() {
	if(clipCache == null) {
	    clipCache = new Rectangle();
	}
	awtGraphics.getClipBounds(clipCache);
	return clipCache.x;
    }

    public int getClipY() {
	if(clipCache == null) {
	    clipCache = new Rectangle();
	}
	awtGraphics.getClipBounds(clipCache);
	return clipCache.y;
    }

    public int getClipWidth() {
	if(clipCache == null) {
	    clipCache = new Rectangle();
	}
	awtGraphics.getClipBounds(clipCache);
	return clipCache.width;
    }

    public int getClipHeight() {
	if(clipCache == null) {
	    clipCache = new Rectangle();
	}
	awtGraphics.getClipBounds(clipCache);
	return clipCache.height;
    }
    
    /**
     * Intersects with the current clip, so it can only shrink it; setClip below replaces it
     * outright.
     */
    public void clipRect(int x, int y, int w, int h) {
	awtGraphics.clipRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
	awtGraphics.setClip(x, y, w, h);
    }
    
    public void drawLine(int x1, int y1, int x2, int y2) {
	awtGraphics.drawLine(x1, y1, x2, y2);
        if(image != null) {
            image.dirty = true;
        }
    }

    public void fillRect(int x, int y, int width, int height) {
	awtGraphics.fillRect(x, y, width, height);
        if(image != null) {
            image.dirty = true;
        }
    }

    public void drawRect(int x, int y, int width, int height) {
	awtGraphics.drawRect(x, y, width, height);
        if(image != null) {
            image.dirty = true;
        }
    }

    public void drawRoundRect(int x, int y,
			      int width, int height,
			      int arcWidth, int arcHeight) 
    {
	awtGraphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
        if(image != null) {
            image.dirty = true;
        }
    }

    /**
     * Adds offset to each channel of the stored color and clamps to 0..255: (250, 10, 100) with
     * offset 20 gives (255, 30, 120). Only the AWT color changes, so getColor still returns the
     * old color, and the next transparent fill or gradient puts it back.
     */
    public void lighterColor(int offset) {
        int c = color.getRGB();
        int r = ((c >> 16) & 0xff) + offset;
        if(r > 255) {
            r = 0xff;
        } else {
            if(r < 0) {
                r = 0;
            }
        }
        int g = ((c >> 8) & 0xff) + offset;
        if(g > 255) {
            g = 0xff;
        } else {
            if(g < 0) {
                g = 0;
            }
        }
        int b = (c & 0xff) + offset;
        if(b > 255) {
            b = 0xff;
        } else {
            if(b < 0) {
                b = 0;
            }
        }
	awtGraphics.setColor(new Color(r, g, b));
    }

    /**
     * Mirror of lighterColor, subtracting offset: (10, 200, 40) with offset 20 gives (0, 180, 20).
     * A negative offset lightens, which is why both clamps are kept.
     */
    public void darkerColor(int offset) {
        int c = color.getRGB();
        int r = ((c >> 16) & 0xff) - offset;
        if(r > 255) {
            r = 0xff;
        } else {
            if(r < 0) {
                r = 0;
            }
        }
        int g = ((c >> 8) & 0xff) - offset;
        if(g > 255) {
            g = 0xff;
        } else {
            if(g < 0) {
                g = 0;
            }
        }
        int b = (c & 0xff) - offset;
        if(b > 255) {
            b = 0xff;
        } else {
            if(b < 0) {
                b = 0;
            }
        }
	awtGraphics.setColor(new Color(r, g, b));
    }
    
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
	awtGraphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * Uses the stored color with the given alpha; masking with 0xff maps the signed byte to
     * 0..255, so (byte)-1 gives alpha 255 and (byte)-128 gives 128.
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
	awtGraphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
        // Puts back the stored color rather than the one active before the call, so any shade set
        // by lighterColor or darkerColor is dropped here.
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        awtGraphics.fillArc(x, y, width, height, startAngle, arcAngle);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        awtGraphics.drawArc(x, y, width, height, startAngle, arcAngle);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * Null or empty strings draw nothing and leave the image's dirty flag unchanged.
     */
    public void drawString(String str, int x, int y) {
	if(str != null && str.length() > 0) {
	    font.drawString(this, str, x, y);
            if(image != null) {
                image.dirty = true;
            }
	}
    }

    public void drawChar(char c, int x, int y) {
	font.drawChar(this, c, x, y);
        if(image != null) {
            image.dirty = true;
        }
    }

    public void drawChars(char[] data, int offset, int length, int x, int y) {
	font.drawChars(this, data, offset, length, x, y);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * No image observer is passed, so the pixels are drawn only if AWT has them ready.
     */
    public void drawImage(Image img, int x, int y) {
        awtGraphics.drawImage(img.getAWTImage(), x, y, null);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        int[] x = new int[] {x1, x2, x3};
        int[] y = new int[] {y1, y2, y3};
        awtGraphics.fillPolygon(x, y, 3);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * The radius starts at half the diagonal, so the outer rings reach the box corners; the box
     * clip cuts off the overflow, and the old clip is restored afterwards.
     */
    public void fillRadialGradient(Color startColor, Color endColor, int startX, int startY, int width, int height) {
        java.awt.Shape oldClip = awtGraphics.getClip();
        clipRect(startX, startY, width, height);
        int r1 = startColor.getRGB();
        int r2 = endColor.getRGB();
        
        int r1r = (r1 >> 16) & 0xff;
        int r2r = (r2 >> 16) & 0xff;
        int g1r = (r1 >> 8) & 0xff;
        int g2r = (r2 >> 8) & 0xff;
        int b1r = r1 & 0xff;
        int b2r = r2 & 0xff;
        
        // For a 60x80 box, sqrt(3600 + 6400) = 100, so max is 50 and rings have radii 49 down to
        // 0. A box whose diagonal is under 2 gives max 0, and the loop is skipped, which avoids
        // dividing by zero.
        int max = (int)Math.sqrt(width * width + height * height) / 2;
        int r = max;
        
        int centerX = startX + width / 2;
        int centerY = startY + height / 2;
        
        while(--r >= 0) {
            // Mix the RGB colors appropriately
            int red = (r1r * (max - r) + r2r * r) / max;
            int green = (g1r * (max - r) + g2r * r) / max;
            int blue = (b1r * (max - r) + b2r * r) / max;
            
            // larger circles are drawn first, each smaller one paints over the center
            awtGraphics.setColor(new Color(red, green, blue));
            awtGraphics.fillOval(centerX - r, centerY - r, r + r, r + r);
        }
        awtGraphics.setColor(color);
        awtGraphics.setClip(oldClip);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * Draws one-pixel lines across the box, each in a color blended by its distance from the start
     * edge; the blend runs along x if horizontal and along y otherwise.
     */
    public void fillLinearGradient(Color startColor, Color endColor, int startX, int startY, int width, int height, boolean horizontal) {
        int r1 = startColor.getRGB();
        int r2 = endColor.getRGB();
        
        int r1r = (r1 >> 16) & 0xff;
        int r2r = (r2 >> 16) & 0xff;
        int g1r = (r1 >> 8) & 0xff;
        int g2r = (r2 >> 8) & 0xff;
        int b1r = r1 & 0xff;
        int b2r = r2 & 0xff;
        
        // With max = 0 (zero width or height in the blend direction) the loop never runs, so the
        // division below is never by zero.
        int max = horizontal ? width : height;
        int r = max;
        
        // Last pixel row and column inside the box; lines run to these inclusive ends.
        int endW = startX + width - 1;
        int endH = startY + height - 1;
        // r goes from max - 1 down to 0. For width 4, the column at startX + 3 gets 1/4 start and
        // 3/4 end, and the column at startX gets the pure start color.
        while(r-- > 0) {
            // Mix the RGB colors appropriately
            int red = (r1r * (max - r) + r2r * r) / max;
            int green = (g1r * (max - r) + g2r * r) / max;
            int blue = (b1r * (max - r) + b2r * r) / max;
            
            awtGraphics.setColor(new Color(red, green, blue));
            if(horizontal) {
                awtGraphics.drawLine(startX + r, startY, startX + r, endH);
            } else {
                awtGraphics.drawLine(startX,  startY + r, endW, startY + r);
            }
        }
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }     
    }
    
    /**
     * Same alpha handling as the transparent fillRoundRect.
     */
    public void fillRect(int x, int y, int width, int height, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
	awtGraphics.fillRect(x, y, width, height);
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void clearRect(int x, int y, int width, int height) {
        awtGraphics.clearRect(x, y, width, height);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        awtGraphics.copyArea(x, y, width, height, dx, dy);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void draw3DRect(int x, int y, int width, int height, boolean raised) {
        awtGraphics.draw3DRect(x, y, width, height, raised);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * Builds the string from the bytes with the platform default charset and draws it through AWT
     * directly, so the text uses the AWT font and not the current Font's drawString.
     */
    public void drawBytes(byte[] data, int offset, int length, int x, int y) {
        awtGraphics.drawString(new String(data, offset, length), x, y);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void drawOval(int x, int y, int width, int height) {
        awtGraphics.drawOval(x, y, width, height);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void drawPolygon(int[] x, int[] y, int nPoints) {
        awtGraphics.drawPolygon(x, y, nPoints);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void drawPolyline(int[] x, int[] y, int nPoints) {
        awtGraphics.drawPolyline(x, y, nPoints);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fill3DRect(int x, int y, int width, int height, boolean raised) {
        awtGraphics.fill3DRect(x, y, width, height, raised);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fill3DRect(int x, int y, int width, int height, boolean raised, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
	awtGraphics.fill3DRect(x, y, width, height, raised);
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
        awtGraphics.fillArc(x, y, width, height, startAngle, arcAngle);
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillOval(int x, int y, int width, int height) {
        awtGraphics.fillOval(x, y, width, height);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillOval(int x, int y, int width, int height, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
        awtGraphics.fillOval(x, y, width, height);
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillPolygon(int[] x, int[] y, int nPoints) {
        awtGraphics.fillPolygon(x, y, nPoints);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    public void fillPolygon(int[] x, int[] y, int nPoints, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
        awtGraphics.fillPolygon(x, y, nPoints);
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }
    
    /**
     * Sets the alpha color first, because the plain fillTriangle it calls paints with whatever AWT
     * color is current.
     */
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, byte transparency) {
        int rgb = color.getRGB();
        Color c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, transparency & 0xff);
        awtGraphics.setColor(c);
        fillTriangle(x1, y1, x2, y2, x3, y3);
        awtGraphics.setColor(color);
        if(image != null) {
            image.dirty = true;
        }
    }    
    
    /**
     * The Image this instance draws into, or null when built from a bare Graphics2D; each drawing
     * method checks it before setting dirty.
     */
    private Image image;
    
    /**
     * Exposes the wrapped context itself, so color or clip changes made through it bypass the
     * stored color and font.
     */
    public Graphics2D getAWTGraphics() {
        return awtGraphics;
    }
    
    /**
     * Returns the current clip as a rectangle
     * 
     * @param r rectangle reference used to allocate the memory
     * @return the rectangle set to the clipping dimensions
     */
    public com.sun.dtv.lwuit.geom.Rectangle getClipBounds(com.sun.dtv.lwuit.geom.Rectangle r) {
	// Fills the caller's rectangle in place through its position setters and size object, and
	// allocates nothing beyond the shared cache.
	if(clipCache == null) {
	    clipCache = new Rectangle();
	}	
        awtGraphics.getClipBounds(clipCache);
	r.setX(clipCache.x);
	r.setY(clipCache.y);
	Dimension d = r.getSize();
	d.setWidth(clipCache.width);
	d.setHeight(clipCache.height);
	return r;
    }
    
    /**
     * Returns the current clip as a rectangle
     * 
     * @return the rectangle set to the clipping dimensions
     */
    public com.sun.dtv.lwuit.geom.Rectangle getClipBounds() {
	// Allocates a fresh LWUIT rectangle from the shared cache each time; use the overload above to
	// reuse one.
	if(clipCache == null) {
	    clipCache = new Rectangle();
	}	
        awtGraphics.getClipBounds(clipCache);
	return new com.sun.dtv.lwuit.geom.Rectangle(clipCache);
    }
    
    /**
     * Asks AWT whether the given rectangle meets the current clip; callers can use it to skip
     * drawing that would be clipped away.
     */
    public boolean hitClip(int x, int y, int width, int height) {
        return awtGraphics.hitClip(x, y, width, height);
    }
    
    public String toString() {
        return awtGraphics.toString();
    }
}
