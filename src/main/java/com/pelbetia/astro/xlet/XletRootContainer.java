/*
 * AWT container that holds an xlet's single LWUIT component and paints it. In embedded mode the
 * public bounds, size, location and visibility setters do nothing and getParent reports null,
 * while forceBounds and forceVisibility still act. Resizes are passed to a MainFrame parent's
 * buffer, and update paints each child within its own bounds. A painting failure cleans up the
 * application and stops all later painting.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;
import com.pelbetia.dtv.lwuit.ClipBounds;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.im.InputContext;

public final class XletRootContainer extends Container implements
		ComponentListener, ContainerListener {
	private static final long serialVersionUID = 1L;

	private Component lwuitContainer;

	private boolean embedded;
	private String appName;
	private boolean focusOnAdd;
	/**
	 * Static, so one painting failure in any instance disables update for every root container.
	 */
	private static boolean broken = false;

	long lastUpdateTime;
	int updateCount;

	public XletRootContainer(String applicationName, String appName,
			Boolean focusOnAdd, Boolean embedded) {
		// super.setName is needed because the overridden setName ignores its argument.
		super.setName("RootContainer_" + applicationName + "_" + appName);
		this.appName = appName;
		this.focusOnAdd = focusOnAdd;
		this.embedded = embedded;
		this.addContainerListener(this);
		this.addComponentListener(this);
		super.setVisible(false);
	}

	public boolean isEmbedded() {
		return this.embedded;
	}

	@Override
	public final void componentAdded(final ContainerEvent e) {
		final Component newChild = e.getChild();
		if (newChild == null) {
			return;
		}
		// Focus is requested only for the LWUIT component, and only when focusOnAdd was set.
		if ((this.focusOnAdd) && (newChild == this.lwuitContainer)) {
			newChild.requestFocus();
		}
		return;
	}

	public final Rectangle getAvailableWindowBounds() {
		if (super.getParent() != null) {
			// The emulator always gets a fixed 1280x720 area; without a parent the result is an
			// empty rectangle at the origin.
			if (EmulatorFrame.running) {
				return new Rectangle(0, 0, 1280, 720);
			}
			return super.getParent().getBounds();
		}
		return new Rectangle(0, 0);
	}

	public final void addLwuitContainer(final Component lwuitContainer) {
		// A second call is logged and ignored. Removing the component clears the field, so another
		// can then be added.
		if (this.lwuitContainer != null) {
			Log.error("Only one Lwuit Container should be added!");
			return;
		}
		this.lwuitContainer = lwuitContainer;
		// Outside the emulator, a non-embedded container is first stretched to fill its parent
		// window.
		if (!EmulatorFrame.running && !this.embedded
				&& super.getParent() != null) {
			final Rectangle windowBounds = super.getParent().getBounds();
			if (!this.getBounds().equals(windowBounds)) {
				this.forceBounds(windowBounds);
			}
		}
		super.add(lwuitContainer);
	}

	public void setBounds(int x, int y, int width, int height) {
		if (!this.embedded) {
			super.setBounds(x, y, width, height);
		}
	}

	public void setBounds(Rectangle rectangle) {
		if (!this.embedded) {
			super.setBounds(rectangle);
		}
	}

	public void setSize(Dimension dimension) {
		if (!this.embedded) {
			super.setSize(dimension);
		}
	}

	public void setSize(int width, int height) {
		if (!this.embedded) {
			super.setSize(width, height);
		}
	}

	public void setLocation(int x, int y) {
		if (!this.embedded) {
			super.setLocation(x, y);
		}
	}

	public void setLocation(final Point point) {
		if (!this.embedded) {
			super.setLocation(point);
		}
	}

	/**
	 * Calls the superclass setBounds directly, so it still works when embedded mode disables the
	 * overridden setters.
	 */
	public final void forceBounds(final Rectangle rectangle) {
		super.setBounds(rectangle.x, rectangle.y, rectangle.width,
				rectangle.height);
		super.validate();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		MainFrame container = null;
		try {
			if (super.getParent() instanceof MainFrame) {
				container = (MainFrame) super.getParent();
			}
		}catch (Exception ex) {}

		if (container == null) {
			return;
		}
		container.resizeBuffer(this);
	}

	@Override
	public void componentMoved(ComponentEvent ev) {
	}

	@Override
	public void componentHidden(ComponentEvent ev) {
	}

	@Override
	public void componentShown(ComponentEvent ev) {
	}

	@Override
	public final void componentRemoved(ContainerEvent evt) {
		Component child = evt.getChild();
		if (child == this.lwuitContainer) {
			this.lwuitContainer = null;
		}
	}

	public void removeAll() {
		if (this.lwuitContainer != null) {
			this.lwuitContainer = null;
		}
		super.removeAll();
	}

	public void remove(Component comp) {
		if (comp == null) {
			return;
		}
		if (this.lwuitContainer == comp) {
			// The parent's input context drops the component before the component leaves the tree.
			Container parent = super.getParent();
			if (parent != null) {
				InputContext inputContext = parent.getInputContext();
				if (inputContext != null) {
					inputContext.removeNotify(this.lwuitContainer);
				}
			}
			this.lwuitContainer = null;
		}
		super.remove(comp);
	}

	public final Container getParent() {
		// Embedded containers hide their parent from callers; internal code uses super.getParent
		// to reach the real parent.
		return this.embedded ? null : super.getParent();
	}

	public final Container getFocusCycleRootAncestor() {
		return null;
	}

	public final boolean isFocusCycleRoot() {
		return true;
	}

	Window findWindow() {
		Container parent = super.getParent();
		while ((parent != null) && (!(parent instanceof Window))) {
			parent = parent.getParent();
		}
		return (Window) parent;
	}

	/**
	 * Painting of the children is done in update; paint draws nothing.
	 */
	public final void paint(Graphics g) {
	}

	public final void setName(String s) {
	}

	public final void update(Graphics g) {
		if (broken) {
			return;
		}

		if (g == null) {
			Log.warning("Warning: Null Graphics sent to Root Container! Ignoring repaint.");
			return;
		}
		Rectangle boundsGlobal = this.getBounds();
		// Outside the emulator, g is shifted to this container's origin and shifted back at the
		// end. With bounds at (100, 50), a child at (10, 10) draws at (110, 60) in g's original
		// space.
		if (!EmulatorFrame.running) g.translate(boundsGlobal.x, boundsGlobal.y);
		Component[] children = this.getComponents();

		 Rectangle clip = g.getClipBounds();
		 // With no clip, ClipBounds records that none was set and uses the full 1280x720 area.
		 if (clip == null) {
		 ClipBounds.boundsSet = false;
		 clip = new Rectangle(0, 0, 1280, 720);
		 }else {
		 ClipBounds.boundsSet = true;
		 }
		 ClipBounds.setFromRectangle(clip);

		for (int i = 0; i < children.length; ++i) {
			try{
				// Each child paints at its own position, clipped to its bounds.
				Graphics cg = g.create(children[i].getX(), children[i].getY(), children[i].getWidth(), children[i].getHeight());
				children[i].update(cg);
				cg.dispose();
			}catch (Throwable t){
				Log.error("Fatal error while painting running AWT Event Thread!");
				Log.printStack(t);

				XletHandler handler = XletHandler.createInstance();
				handler.cleanupApplication(appName);
				broken = true;
			}
		}

		if (!EmulatorFrame.running) g.translate(-boundsGlobal.x, -boundsGlobal.y);
	}

	public final void eventDispatched(final AWTEvent e) {
		this.processEvent(e);
	}

	public final void setVisible(final boolean b) {
		if (!this.embedded) {
			super.setVisible(b);
		}
	}

	/**
	 * Bypasses the embedded check and also applies the visibility to the LWUIT component.
	 */
	public final void forceVisibility(final Boolean b) {
		super.validate();
		super.setVisible(b);

		if (this.lwuitContainer != null) {
			this.lwuitContainer.setVisible(b);
		}
	}

	public final void setToFront() {
		MainFrame frame = null;
		try {
			if (super.getParent() instanceof MainFrame) {
				frame = (MainFrame) super.getParent();
			}
		}catch (Exception ex) {}
		if (frame == null) {
			return;
		}
		frame.bringToFront((Component) this);
	}
}
