/*
 * An AWT component whose position, size and visibility live in a VideoWindowBase backend rather
 * than in the component's own fields. Every getter asks the backend, and every setter updates the
 * backend and then calls repaint, so the new area gets cleared by paint. paint makes the whole
 * surface transparent: it switches to the Clear composite, fills the bounds, then restores
 * SrcOver. Each of those three steps has its own try block, so a failure in one is logged and the
 * others still run. The image creation, check and update overrides do no work and return null, 0
 * or false.
 */
package com.pelbetia.astro.media;

import com.fendavel.util.Log;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.VolatileImage;

public class MediaSurface extends Component {
	private static final long serialVersionUID = 1L;
	/**
	 * Alpha 0, so the fill in paint leaves the surface fully transparent.
	 */
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	/**
	 * The single source of geometry and visibility; the bounds fields Component keeps itself are
	 * never read here.
	 */
	VideoWindowBase backend;

	public MediaSurface(VideoWindowBase backend) {
		this.backend = backend;
	}

	@Override
	public Rectangle getBounds() {
		return backend.getWindowBounds();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		backend.setWindowBounds(x, y, width, height);
		// Repaint after the backend change, so paint clears the area at the new bounds.
		repaint();
	}

	@Override
	public void setBounds(Rectangle r) {
		setBounds(r.x, r.y, r.width, r.height);
	}

	@Override
	public int checkImage(Image arg0, ImageObserver arg1) {
		// Not implemented
		return 0;
	}

	@Override
	public int checkImage(Image img, int w, int h, ImageObserver o) {
		// Not implemented
		return 0;
	}

	@Override
	public boolean contains(int x, int y) {
		return backend.containsPoint(x, y);
	}

	@Override
	public boolean contains(Point pt) {
		return contains(pt.x, pt.y);
	}

	@Override
	public Image createImage(ImageProducer arg0) {
		// Not implemented
		return null;
	}

	@Override
	public Image createImage(int arg0, int arg1) {
		// Not implemented
		return null;
	}

	@Override
	public VolatileImage createVolatileImage(int arg0, int arg1, ImageCapabilities caps) throws AWTException {
		// Not implemented
		return null;
	}

	@Override
	public VolatileImage createVolatileImage(int arg0, int arg1) {
		// Not implemented
		return null;
	}

	@Override
	public Rectangle getBounds(Rectangle rv) {
		return backend.fillWindowBounds(rv);
	}

	@Override
	public int getHeight() {
		return backend.getWindowHeight();
	}

	@Override
	public Point getLocation() {
		return backend.getWindowLocation();
	}

	@Override
	public Point getLocation(Point pt) {
		// The backend's location is copied into pt when pt is non-null, but the returned object is
		// the one from getLocation(). For example, with the backend at (5, 7), pt becomes (5, 7)
		// and a different Point is returned.
		Point local = getLocation();
		if (pt != null) {
			pt.x = local.x;
			pt.y = local.y;
		}
		return local;
	}

	@Override
	public Point getLocationOnScreen() {
		return backend.getWindowOrigin();
	}

	@Override
	public Dimension getMaximumSize() {
		// The maximum and minimum sizes come from two different backend values, so the two may
		// differ.
		return backend.getWindowDimension();
	}

	@Override
	public Dimension getMinimumSize() {
		return backend.getVisibleSize();
	}

	@Override
	public Dimension getPreferredSize() {
		// The preferred size is the current backend size, so a layout asking for it gets the size
		// the surface already has.
		return getSize();
	}

	@Override
	public Dimension getSize() {
		return backend.getWindowSize();
	}

	@Override
	public Dimension getSize(Dimension rv) {
		// Same pattern as getLocation(Point): rv is filled in when non-null, but the backend's
		// Dimension is returned.
		Dimension local = getSize();
		if (rv != null) {
			rv.width = local.width;
			rv.height = local.height;
		}
		return local;
	}

	@Override
	public int getWidth() {
		return backend.getWindowWidth();
	}

	@Override
	public int getX() {
		return backend.getWindowX();
	}

	@Override
	public int getY() {
		return backend.getWindowY();
	}

	@Override
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
		// Not implemented
		return false;
	}

	@Override
	public boolean isLightweight() {
		return true;
	}

	@Override
	public boolean isShowing() {
		// isShowing and isVisible ask the backend two different questions: window visibility here,
		// and backend.isVisible() below.
		return backend.isWindowVisible();
	}

	@Override
	public boolean isVisible() {
		return backend.isVisible();
	}

	@Override
	public void paint(Graphics g) {
		// A hidden surface is not cleared at all.
		if (!isVisible()) {
			return;
		}

		java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
		com.fendavel.util.Log.trace("Clearing screen: " + g.getClipBounds());
		try {
			// Clear zeroes both the color and the alpha of the destination wherever the fill
			// touches, whatever the source color.
			g2d.setComposite(AlphaComposite.Clear);
		} catch (Exception e) {
			Log.error("Exception during Screen clearing (Composite could not be Clear");
			Log.error(e);
		}
		try {
			g.setColor(TRANSPARENT);
			Rectangle r = getBounds();
			// The Graphics is already relative to this surface, so the fill starts at the origin
			// with or without a parent.
			if (getParent() != null) {
				g.fillRect(0, 0, r.width, r.height);
			} else {
				g.fillRect(0, 0, r.width, r.height);
			}
		} catch (Exception e) {
			Log.error("Exception during Screen clearing (could not fill a transparent rectangle)");
			Log.error(e);
		}
		try {
			// Restores normal blending, so anything drawn later with the same Graphics is not also
			// cleared.
			g2d.setComposite(AlphaComposite.SrcOver);
		} catch (Exception e) {
			Log.error("Exception during Screen clearing (Composite could not be SrcOver)");
			Log.error(e);
		}
	}

	@Override
	public boolean prepareImage(Image img, ImageObserver o) {
		// Not implemented
		return false;
	}

	@Override
	public boolean prepareImage(Image img, int w, int h, ImageObserver o) {
		// Not implemented
		return false;
	}

	@Override
	public void setLocation(int x, int y) {
		Log.trace("setlocation [" + x + ", " + y + "]");
		backend.setWindowPosition(x, y);
		repaint();
	}

	@Override
	public void setLocation(Point pt) {
		setLocation(pt.x, pt.y);
	}

	@Override
	public void setSize(int width, int height) {
		Log.trace("setsize [" + width + ", " + height + "]");
		// setSize goes to the backend's crop size, while getSize reads getWindowSize.
		backend.setWindowCropSize(width, height);
		repaint();
	}

	public void setSize(Dimension dim) {
		setSize(dim.width, dim.height);
	}

	@Override
	public void setVisible(boolean b) {
		backend.setWindowVisible(b);
		repaint();
	}

}
