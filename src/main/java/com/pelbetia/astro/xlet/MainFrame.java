/*
 * Hosts xlet root containers as children of one undecorated, screen-sized, transparent frame and
 * paints them. Painting goes through update. With one child, or with no offscreen buffers, the
 * child at focusIndex paints straight onto the frame. With several children and buffers, each
 * visible child paints into its own image, keyed by component name, and the image is then drawn at
 * the child's position in child order. addXlet creates the buffers when a second xlet arrives,
 * removeXlet drops them when one is left, and releaseResources tears everything down. A child
 * whose class loader differs from the current context loader is painted on an UpdateThread while
 * the frame waits on the shared lock.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Hashtable;

final class MainFrame extends Frame implements ContainerListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Alpha 0 colour used with the Clear composite to wipe areas and buffers to full transparency.
	 */
	private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);
	/**
	 * Maps component name to offscreen Image. It is null until a second xlet is set up in addXlet,
	 * and releaseBuffer drops its entries.
	 */
	private Hashtable buffers;
	/**
	 * Maps component name to the loader name given to addXlet; renderComponent needs it to find
	 * the running context for an UpdateThread.
	 */
	private Hashtable componentNames;
	/**
	 * Monitor shared with UpdateThread through getLock: renderComponent waits on it, and the
	 * thread and clearArea notify it.
	 */
	private Object lock;
	/**
	 * The removing, disposed and reordering flags mark removals the frame makes itself, so
	 * componentRemoved does not add the child back.
	 */
	private boolean removing;
	private boolean disposed;
	private boolean reordering;
	/**
	 * Index of the child painted on the unbuffered path. removeXlet resets it to 0 when it runs
	 * past the child count, and bringToFront moves it along with the focused child.
	 */
	private int focusIndex;
	/**
	 * Font at construction, put back when the last xlet is removed.
	 */
	private Font defaultFont;
	// event mask enabled while the frame takes the focus with no xlet running
	private long eventMask = 684031L;
	/**
	 * Default Constructor
	 */
	public MainFrame()
	{
		super();
		componentNames = new Hashtable(2, 0.1f);
		lock = new Object();
		removing = false;
		disposed = false;
		reordering = false;
		focusIndex = 0;
		
		setName("MainFrame");
    	// Fills the default screen; getBounds reports the same rectangle.
    	setSize(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().width, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().height);
		
		// Alpha 0, so the frame itself draws nothing over the screen. Only an undecorated frame
		// takes a transparent background.
		setUndecorated(true);
		setBackground(TRANSPARENT_COLOR);
		// Makes the frame displayable before any xlet is added.
		addNotify();

		addContainerListener(this);
		defaultFont = getFont();
	}
	
	/**
	 * Always the screen bounds, not the frame's own position; clearArea uses it to wipe the whole
	 * screen when given no area.
	 */
	public Rectangle getBounds(){
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds() ;
	}

	/**
	 *  Does nothing; painting is done in update.
	 */
	public void paint(Graphics graphics){
	}

	/**
	 *  Paints the xlet containers, through one buffer per xlet
	 *  when more than one is present.
	 */
public void update(Graphics graphics)
	{
		Component curr = null;
		Rectangle graphicsDim = null;
		Graphics2D aux = null;
		if (graphics != null){
			// Only the clip area is repainted; a null clip means the whole frame, from 0,0 to
			// getWidth by getHeight.
			graphicsDim = graphics.getClipBounds();
			
			if (graphicsDim == null) {
				Log.warning("Warning: Null clipped area sent to Window: " +
				"the entire screen will be repainted!");
				graphicsDim = new Rectangle(0,0, getWidth(), getHeight());
			}
		} else {
			Log.error("Null Graphics sent to Window!");
			return;
		}
		Component[] componentsArray = getComponents();
		if (componentsArray != null && componentsArray.length > 0) {
			// Buffers are used only with more than one child. If buffer creation failed in
			// addXlet, buffers is null and only the child at focusIndex is painted, even with
			// three xlets.
			if (componentsArray.length != 1 && buffers != null){
				// clear the area before drawing the buffers of the containers
				clearArea(graphics, graphicsDim);
				// Children are drawn in list order, so later ones end up on top; bringToFront
				// relies on this.
				for (int i=0; i < componentsArray.length; i++){
					curr = componentsArray[i];
					// Skips children outside the dirty area, hidden or not laid out.
					if (!(curr.getBounds().intersects(graphicsDim)) ||
							!(curr.isVisible()) ||
							!(curr.isValid()))
						continue;
					
					Image buffer = (Image)buffers.get(curr.getName());
					// A child whose buffer could not be made in addXlet is not drawn at all.
					if (buffer == null)
						continue;
					
					aux = (Graphics2D)buffer.getGraphics();
					
					if (aux == null) {
						Log.error("Can't retrieve Xlet Buffer, " +
								"ignoring repaint.");
						continue;
					} else {
						// The child translates by its own position: the buffer's origin is moved
						// back by it, and the clip is given in frame coordinates.
						aux.translate(-curr.getX(), -curr.getY());
						aux.setClip(graphics.getClip());
					}
					
					// A child loaded by the current context loader paints here; any other paints
					// on its own UpdateThread, which renderComponent waits for.
					if (curr.getClass().getClassLoader() == 
						Thread.currentThread().getContextClassLoader())
						curr.update(aux);
					else
						renderComponent(curr, aux);

					graphics.drawImage(buffer, curr.getX(),curr.getY(), null);
					// Disposes only the buffer's graphics; the buffer stays in the table for the
					// next repaint.
					aux.dispose();
				}
				
				aux = null;
			} else {
				// Unbuffered path: only the child at focusIndex is painted, directly on the
				// frame's graphics.
				curr = componentsArray[focusIndex];
				if (curr.isVisible() && curr.isValid()){
					Rectangle dim = new Rectangle(graphicsDim);
					// clear the area before the container paints itself
					clearArea(graphics, graphicsDim);
					curr.update(graphics);
					// Puts back the dirty-area clip, which the child's update may have changed.
					graphics.setClip(dim);
				} else {
					Rectangle bounds = curr.getBounds();
					// A hidden or invalid child leaves its own bounds cleared.
					clearArea(graphics, bounds);
				}
				
				aux = null;
			}
		} else {
			// No children: a null area makes clearArea wipe the whole screen.
			clearArea(graphics, null);
		}
		if (graphics != null) {
			// The caller's graphics is disposed here, so it must not be used after update returns.
			graphics.dispose();
			graphics = null;
		}
	}

	/**
	 * Paints curr on an UpdateThread in its xlet's running context and blocks for up to 4000 ms.
	 * The thread is started while this method holds lock, and wait releases it, so the thread's
	 * notifyAll cannot run before the wait begins. The thread is interrupted afterwards, whether
	 * it finished or timed out.
	 */
	private void renderComponent(Component curr, Graphics g)
	{
		String name = (String)componentNames.get(curr.getName());
		// Without a loader name the running context cannot be found, so the child is not painted.
		if (name == null){
			Log.error("Error: Every Xlet should have a container. Ignoring Xlet Update.");
			return;
		}
		MainFrame$UpdateThread ut = new MainFrame$UpdateThread(this, curr, g, name);
		if (ut != null){
			synchronized(lock){
				ut.start();
				try{lock.wait(4000);}catch(InterruptedException e){}
			}
			ut.interrupt();
			ut = null;
		} else {
			Log.error("Error: UpdateThread not founded. Ignoring Xlet Update.");
		}
	}
	
	/**
	 * This method clears the selected area in a transparent way
	 * @param g the graphics to clear. If it is null, the frame's own graphics
	 * is used and disposed afterwards.
	 * @param area the area to clear. If it is null the clear area will be the
	 * entire screen.
	 */
	void clearArea(Graphics g, Rectangle area)
	{
		Graphics2D aux2D;
		// Set when the graphics is taken from the frame here; only then is it synced and disposed
		// at the end.
		boolean selfAlloc = false;
		if (g == null){
			g = getGraphics();
			selfAlloc = true;
		}
		if (g == null){
			Log.error("No Graphics available");
			return;
		}
		if (area == null){
			try{
				area = getBounds();
			} catch (Exception e){
				Log.error("Exception during Screen " +
						"clearing (could not retrive Bounds)");
				Log.error(e);
			}
		}
		if (area == null)
			return;
		aux2D = (Graphics2D)g;
		try{
			// Clear makes the fill set pixels to transparent instead of blending the alpha 0
			// colour, which under SrcOver would leave them unchanged.
			aux2D.setComposite(AlphaComposite.Clear);
		} catch (Exception e){
			Log.error("Exception during Screen clearing (Composite could not be Clear");
			Log.error(e);
		}
		try{
			g.setColor(TRANSPARENT_COLOR);
			g.fillRect(area.x, area.y, area.width, area.height);
		} catch (Exception e){
			Log.error("Exception during Screen " +
					"clearing (could not fill a transparent rectangle)");
			Log.error(e);
		}
		try{
			// Restores normal blending for whatever the graphics draws next.
			aux2D.setComposite(AlphaComposite.SrcOver);
		} catch (Exception e){
			Log.error("Exception during Screen clearing (Composite could not be SrcOver)");
			Log.error(e);
		}
		if (selfAlloc){
			try{
				// Notifies lock as an UpdateThread does, and flushes the cleared area to the
				// screen before disposing the graphics.
				synchronized(lock){
					lock.notifyAll();
				}
				getToolkit().sync();
				g.dispose();
				aux2D = null;
				g = null;
			} catch (Exception e){
				Log.error("Exception during Screen " +
						"clearing (could not synchronize/dispose)");
				Log.error(e);
			}
		}
	}

	/**
	 * Uses the same Clear, fill and SrcOver steps as clearArea, over the buffer from 0,0 to width
	 * by height.
	 */
	private void clearBuffer(Graphics2D buffer, int width, int height)
	{
		if (buffer == null)
			return;
		try{
			buffer.setComposite(AlphaComposite.Clear);
		} catch (Exception e){
			Log.error("Exception during Buffer " +
					"clearing (Composite could not be Clear");
			Log.error(e);
		}
		try{
			buffer.setColor(TRANSPARENT_COLOR);
			buffer.fillRect(0, 0, width, height); 
		} catch (Exception e){
			Log.error("Exception during Buffer " +
					"clearing (could not fill a transparent rectangle)");
			Log.error(e);
		}
		try{
			buffer.setComposite(AlphaComposite.SrcOver);
		} catch (Exception e){
			Log.error("Exception during Buffer " +
					"clearing (Composite could not be SrcOver)");
			Log.error(e);
		}
	}
	
	/**
	 * The caller supplies the size; only the graphics created here is disposed, not the image.
	 */
	private void clearImage(Image buffer, int width, int height)
	{
		Graphics aux = buffer.getGraphics();
		if (aux != null){
			clearBuffer((Graphics2D)aux, width, height);
			aux.dispose();
			aux = null;
		}
	}

	/**
	 * Does nothing without a buffer table or an entry for comp's name; otherwise the buffer is
	 * wiped to transparent before its entry is dropped.
	 */
	private void releaseBuffer(Component comp)
	{
		if (buffers == null)
			return;
		Image buffer;
		buffer = (Image)buffers.get(comp.getName());
		if (buffer != null){
			clearImage(buffer, comp.getWidth(), comp.getHeight());
			buffers.remove(comp.getName());
			buffer = null;
		}
	}

	/**
	 * Prefers a VolatileImage that validates as IMAGE_OK and yields a graphics, and falls back to
	 * a compatible BufferedImage. Returns null if neither works. The result starts fully
	 * transparent at width by height.
	 */
	private Image createBuffer(int width, int height)
	{
		GraphicsConfiguration config;
		try {
			config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		} catch (Exception e) {
			Log.error("");
			Log.error(e);
			return null;
		}
		Image toReturn = null;
		Graphics2D aux2D = null;
		VolatileImage fast2D = null;
		BufferedImage slow2D = null;
		try{
			fast2D = config.createCompatibleVolatileImage(width, height);
		} catch (Exception e){}

		if (fast2D != null && fast2D.validate(config) 
				== VolatileImage.IMAGE_OK){
			try{
				aux2D = fast2D.createGraphics();
			} catch (Exception e){}
			if (aux2D != null)
				toReturn = fast2D;
		}
		fast2D = null;
		if (toReturn == null) {
			try{
				slow2D = config.createCompatibleImage(width, height);
			} catch (Exception e){}
			if (slow2D != null){
				try{
					aux2D = slow2D.createGraphics();
				} catch (Exception e){}
				if (aux2D != null)
					toReturn = slow2D;
				slow2D = null;
			}
		}
		if (toReturn == null) {
			Log.error("");
			return null;
		}
		// aux2D belongs to the chosen image here, since it stays non-null only on the branch that
		// set toReturn.
		clearBuffer(aux2D, width, height);
		aux2D.dispose();
		aux2D = null;
		return toReturn;
	}
	
	/**
	 * Works only for a child that already has a buffer. The new buffer matches the child's current
	 * size and starts empty, so old content is not copied. If creation fails, the old buffer is
	 * kept.
	 */
	final void resizeBuffer(Container comp)
	{
		if (buffers == null)
			return;
		Image oldBuffer = (Image)buffers.get(comp.getName());
		if (oldBuffer == null){
			return;
		}
		Image newBuffer = createBuffer(comp.getWidth(), comp.getHeight());
		if (newBuffer == null) {
			Log.error("No Buffer available. " +
			"The Xlet will not be resized!");
			return;
		}
		buffers.remove(comp.getName());
		buffers.put(comp.getName(), newBuffer);
		try {
			oldBuffer.getGraphics().dispose();
		} catch (Throwable e) {
			Log.error(e, "Problem during Graphics.dispose");	
		}
		oldBuffer = null;
		newBuffer = null;
	}
		  
	/**
	 * Records name to loader name, then adds comp, and returns the added component, or null if
	 * comp or loaderName is null. The first xlet gets no buffer. The second creates buffers for
	 * itself and the existing child, or none at all if either fails. Later ones get a buffer only
	 * if the table exists. A repeated name overwrites the earlier entries.
	 */
	Component addXlet(Container comp, String loaderName)
	{
		Component toReturn = null;
		Component comp2 = null;
		Image buffer1 = null, buffer2 = null;
		if (comp != null && loaderName != null){
			componentNames.put(comp.getName(), loaderName);
			if (getComponentCount() == 0)
			{
				toReturn = (Component)(super.add(comp));
			} 
			else if (getComponentCount() == 1)
			{
				comp2 = getComponent(0);
				buffer1 = createBuffer(comp2.getWidth(), comp2.getHeight());
				if (buffer1 == null){
					Log.error("No Buffer available. " +
					"The Xlet will not have Graphical representation.");
					return (Component)super.add(comp);
				}
				buffer2 = createBuffer(comp.getWidth(), comp.getHeight());
				if (buffer2 == null){
					clearImage(buffer1, comp.getWidth(), comp.getHeight());
					buffer1 = null;
					// Leaves the frame unbuffered, so update keeps the single-child path.
					buffers = null;
					Log.error("No Buffer available. " +
					"The Xlet will not have Graphical representation.");
					return (Component)super.add(comp);
				} 
				buffers = new Hashtable(2, 0.1f);
				buffers.put(comp2.getName(), buffer1);
				buffer1 = null;
				buffers.put(comp.getName(), buffer2);
				buffer2 = null;
				toReturn = (Component)(super.add(comp));
			} 
			else 
			{
				if (buffers == null){
					Log.error("No Buffer available. " +
					"The Xlet will not have Graphical representation.");
					toReturn = (Component)(super.add(comp));
				} else {
					buffer1 = null;
					buffer1 = createBuffer(comp.getWidth(), comp.getHeight());
					if (buffer1 == null){
						Log.error("No Buffer available. " +
						"The Xlet will not have Graphical representation.");
						return (Component)super.add(comp);
					}
					buffers.put(comp.getName(), buffer1);
					buffer1 = null;
					toReturn = (Component)(super.add(comp));
				}
			}
			comp = null;
			comp2 = null;
		} else
			Log.error("Root Container can't be on null in frame.add");
		return toReturn;
	}

	/**
	 * The removing flag keeps componentRemoved from adding comp back. The next step depends on how
	 * many children are left. None restores the default font. One draws the survivor's buffer
	 * straight onto the frame and drops its buffer, since a single child is painted unbuffered.
	 * More drops comp's buffer and repaints the area comp covered.
	 */
	void removeXlet(Container comp)
	{
		Rectangle screen;
		Image buffer;
		Component comp2;
		
		removing = true;
		super.remove(comp);
		removing = false;
		
		if (focusIndex >= getComponentCount())
			focusIndex = 0;
		
		componentNames.remove(comp.getName());
		
		// Copied so the area comp covered can be repainted after it is gone.
		screen = new Rectangle(((comp.getBounds() != null)?(comp.getBounds()):(getBounds())));

		if (getComponentCount() == 0){
			if (getFont() != defaultFont){
				setFont(defaultFont);
			}			
		} else if (getComponentCount() == 1){
			releaseBuffer(comp);
			comp2 = getComponent(0);
			if (comp2 == null)
				return;
			if (!disposed){
				buffer = (buffers != null) ? (Image)buffers.get(comp2.getName()) : null;
				Graphics g = getGraphics();
				if (g != null && buffer != null) {
					clearArea(g, null);
					g.drawImage(buffer, comp2.getX(), comp2.getY(), null);
					// We have blitted the image, it should be instantly
					// displayed on screen
					getToolkit().sync();
					
					g.dispose();
					g = null;
				}
			}
			
			// The table object itself stays; addXlet builds a new one when a second xlet comes.
			releaseBuffer(comp2);
			comp2 = null;
			buffer = null;
		} else {
			releaseBuffer(comp);
			if (!disposed)
				repaint(0, screen.x, screen.y, screen.width, screen.height);
		}
	}
	  
	/**
	 * Implements the main <code>MainFrame</code> added components handler.
	 */
	public void componentAdded(ContainerEvent evnt){return;}

	/**
	 * Implements the main <code>MainFrame</code> remove components handler.
	 */
	public void componentRemoved(ContainerEvent evnt)
	{
		// Ignore removals made by the frame itself
		if (reordering || disposed || removing)
			return;
		// A component was removed from outside
		// We need to add it again...
		Component newComp = evnt.getChild();
		// A child removed by other code is detached from any other container, then put back
		// through Container.add, not addXlet, so it gets no buffer or loader name entry.
		Container parent = newComp.getParent();
		if (parent  != null && parent != this)
			parent.remove(newComp);
		add(newComp);
	}

	/**
	 * With no xlet, the frame briefly enables input methods and the events in eventMask so it can
	 * take focus, then disables them again. Otherwise focus goes to the first component inside the
	 * first xlet container, or to the container itself if it is empty.
	 */
	public void resetFocus(){
		if (getComponentCount() == 0) {
			enableInputMethods(true);
			enableEvents(eventMask);
			requestFocus();
			enableInputMethods(false);
			disableEvents(eventMask);
		} else {
			Container con = (Container)getComponent(0);
			if (con.getComponentCount() > 0){
				con.getComponent(0).requestFocus();
			} else {
				con.requestFocus();
			}
		}
	}

	/**
	 * Moves comp to the end of the child list, so the buffered loop in update draws it last, on
	 * top. Does nothing without buffers, with one child, or if comp is already last.
	 */
	void bringToFront(Component comp){
		if (comp == null)
			return;
		// Only one xlet
		if (getComponentCount() == 1)
			return;
		if (buffers == null)
			return;
		// Already the last
		if (getComponent(getComponentCount() - 1) == comp)
			return;
		boolean foreState = (getComponent(focusIndex) == comp);
		// reordering keeps componentRemoved from re-adding comp during the remove.
		reordering = true;
		remove(comp);
		add(comp);
		comp.validate();
		reordering = false;
		// If comp held the focus index, the index follows it to the end.
		if (foreState)
			focusIndex = getComponentCount() - 1;
		repaint();
	}

	/**
	 * disposed is set first so componentRemoved ignores the removals and removeXlet skips its
	 * drawing and repaint. Each step sits in its own try, so one failing child or call does not
	 * stop the rest. The whole screen is then cleared with the frame's own graphics before the
	 * frame is disposed and hidden.
	 */
	void releaseResources() {
		disposed = true;
		Component[] child = null;
		try {
			child = getComponents();
		} catch (Throwable e) {
			Log.error(e, "Error during Frame.getComponents");
		}
		if (child != null) {
			for (int i = 0; i < child.length; i++) {
				try {
					child[i].invalidate();
				} catch (Throwable e) {
					Log.error(e, "Error during Component.invalidate");
				}		
				try {
					child[i].setVisible(false);
				} catch (Throwable e) {
					Log.error(e, "Error during Component.setisible");
				}
				if (componentNames != null)
					componentNames.remove(child[i].getName());
				try {
					releaseBuffer(child[i]);
				} catch (Throwable e) {
					Log.error(e, "Error during during Buffer release");
				}
				try {
					// removeXlet also runs its remaining-children cases on each pass of the loop.
					removeXlet((Container)child[i]);
				} catch (Throwable e) {
					Log.error(e, "Error during during Container removal");
				}
			}
		}
		if (componentNames != null) {
			componentNames.clear();
			componentNames = null;
		}
		if (buffers != null) {
			buffers.clear();
			buffers = null;
		}
		child = null;
		if (defaultFont != null)
			defaultFont = null;
		clearArea(null, null);
		try {
			setFont(null);
		} catch (Throwable e) {
			Log.error(e, "Error during Frame.setFont");
		}
		try {
			invalidate();
		} catch (Throwable e) {
			Log.error(e, "Error during Frame.invalidate");
		}
		try {
			dispose();
		} catch (Throwable e) {
			Log.error(e, "Error during Frame.dispose");
		}
		try {
			setVisible(false);
		} catch (Throwable e) {
			Log.error(e, "Error during Frame.setVisible");
		}
	}

	/**
	 * Lets UpdateThread reach the private monitor.
	 */
	static Object getLock(MainFrame frame)
	{
		return frame.lock;
	}
}
