/*
 * Runs an xlet inside a fixed 1280x720 AWT window. main reads an optional "/pos x y" prefix,
 * builds the frame and an offscreen image, creates and registers the root container, then loads
 * the xlet through a proxy and calls initXlet and startXlet. Each repaint goes through update,
 * which draws the root container into the offscreen image, copies it inside the insets and sets a
 * flag that waitForPaint polls. Key events are translated and sent to the container on top of the
 * shared containerStack, and are dropped while the stack is empty. Closing the window exits the
 * process.
 */
package com.pelbetia.dtv.lwuit;

import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Container;
import com.pelbetia.astro.xlet.XletRootContainer;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.Stack;

import javax.tv.xlet.Xlet;

import sun.awt.AppContext;

public final class EmulatorFrame extends Frame implements KeyListener,WindowListener  {

	public static final int WIDTH=1280;
	public static final int HEIGHT=720;

	BufferedImage offscreenImage;
	Insets insets;
	Component component;

	static EmulatorFrame instance;
	public static XletRootContainer rootContainer;
	public static boolean running;
	/**
	 * Set by update and cleared by waitForPaint; volatile so the polling thread sees the write
	 * made on the painting thread.
	 */
	private static volatile boolean paintDone;
	/**
	 * Raw stack whose entries are cast to Container when peeked by the key handlers.
	 */
	public static Stack containerStack = new Stack();
	private static String baseTitle;
	static Class classRef;
	static Class altClassRef;

	

	public EmulatorFrame()
	{
		addKeyListener( this );
		addWindowListener(this);
	}

	/**
	 * Delegates to update so every repaint goes through the offscreen image.
	 */
	public void paint( Graphics g )
	{
		update(g);
	}

	public void update( Graphics g )
	{
		// Resets the clip to the whole frame so the image copy is not cut short by a clip left
		// from an earlier partial repaint.
		g.setClip(0,0,this.getWidth(),this.getHeight());
		Graphics og=offscreenImage.getGraphics();
		og.clearRect(0,0,this.getWidth(),this.getHeight());
		rootContainer.update(og);
		og.dispose();
		// Drawn at the insets offset so the 1280x720 image sits below the 28-pixel top border and
		// inside the 1-pixel side borders.
		g.drawImage(offscreenImage,insets.left,insets.top,null);

		paintDone=true;
	}

	/**
	 * Blocks the caller for at most 500 polls of 20 ms, about 10 seconds, returns early once
	 * update sets paintDone, and returns silently on timeout.
	 */
	public static void waitForPaint()
	{
		// Cleared first so that only a paint finishing after this call ends the wait.
		paintDone=false;
		for(int i=0; i<500; i++) {
			if (paintDone) return;
			try {
				Thread.sleep(20);
			} catch( Exception e ) {}
		}
	}

	public static void main( String args[] )
	{
		if( args.length==0 ) {
			throw new RuntimeException( "Error: missing Xlet class in parameter. Format: Emul </pos x y> <xlet class name with package>" );
		}

		try {
			int i=0;
			int x=0;
			int y=0;
			// Example: "/pos 100 50 pkg.MyXlet" gives x=100, y=50 and takes the class name from
			// index 3; without /pos the name is args[0].
			if (args[i].equalsIgnoreCase("/pos")){
				i++;
				x=Integer.parseInt(args[i]);
				i++;
				y=Integer.parseInt(args[i]);
				i++;
			}
			running=true;
			String xlet=args[i];

			instance=new EmulatorFrame();

			baseTitle = "PELBETIA LWUIT Emulator "+WIDTH+"x"+HEIGHT;
			instance.setTitle(baseTitle);
			instance.setResizable(false);
			instance.pack();

			// create an offscreen buffer
			instance.insets = new Insets(0+28,0+1,0+1,0+1);
			// The frame size adds the insets, 1280+1+1 = 1282 wide and 720+28+1 = 749 high, so the
			// area inside the borders matches the offscreen image.
			instance.setBounds(x, y, WIDTH+instance.insets.left+instance.insets.right, HEIGHT+instance.insets.top+instance.insets.bottom);
			instance.offscreenImage=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(WIDTH,HEIGHT);

			rootContainer=new com.pelbetia.astro.xlet.XletRootContainer(xlet,"1234",Boolean.TRUE,Boolean.FALSE);
			instance.add(rootContainer);
			// Registered in the AppContext under its class name so code in the same AWT
			// application context can look it up.
			AppContext.getAppContext().put("com.pelbetia.astro.xlet.XletRootContainer", rootContainer);
			rootContainer.setVisible(true);

			instance.setVisible(true);

			Xlet xletInstance=loadXlet(xlet);

			// The xlet is started only after the frame is visible, and initXlet receives a null
			// context.
			xletInstance.initXlet(null);
			xletInstance.startXlet();
			instance.repaint();

		} catch( Exception e ) {
			// Any failure is rethrown unchecked and ends main, including a bad /pos number or a
			// missing class name, which surfaces as an index error.
			throw new RuntimeException(e);
		}
	}

	public void windowClosing( WindowEvent e )
	{
		System.exit( 0 );
	}

	private Container currentContainer()
	{
		return containerStack.isEmpty()? null : (Container)containerStack.peek();
	}

	public void keyPressed( KeyEvent e )
	{
		Container container = this.currentContainer();
		if( container != null ) {
			container.keyPressed(translateKey(e.getKeyCode()));
		}
	}

	public void keyReleased( KeyEvent e )
	{
		Container container = this.currentContainer();
		if( container != null ) {
			container.keyReleased(translateKey(e.getKeyCode()));
		}
	}

	// F1..F4 are mapped to the key codes 33..36, all other keys pass through
	public static int translateKey(int awtKey)
	{
		switch (awtKey) {
		case KeyEvent.VK_F1:
			awtKey=33;
			break;
		case KeyEvent.VK_F2:
			awtKey=34;
			break;
		case KeyEvent.VK_F3:
			awtKey=35;
			break;
		case KeyEvent.VK_F4:
			awtKey=36;
			break;
		}
		return awtKey;
	}

	public void keyTyped( KeyEvent e )
	{
	}

	public void windowActivated( WindowEvent e )
	{
	}

	public void windowClosed( WindowEvent e )
	{
	}

	public void windowDeactivated( WindowEvent e )
	{
	}

	public void windowDeiconified( WindowEvent e )
	{
	}

	public void windowIconified( WindowEvent e )
	{
	}

	public void windowOpened( WindowEvent e )
	{
	}

	/**
	 * Loads the class with the thread's context class loader, creates it with its no-arg
	 * constructor and wraps the object with XletProxyHandler.createProxy; the proxy must implement
	 * Xlet, otherwise a ClassNotFoundException is thrown.
	 */
	static Xlet loadXlet(String className) throws Exception {
		ClassLoader osgiLoader=Thread.currentThread().getContextClassLoader();
		Class clazz=osgiLoader.loadClass(className);
		if( clazz == null )
			throw new ClassNotFoundException("Can't find "+className);
		Object proxy=XletProxyHandler.createProxy(clazz.newInstance(),osgiLoader);
		if( proxy == null )
			throw new Exception("Can't get instance of "+className);
		if( proxy instanceof Xlet ) {
			return (Xlet) proxy;
		}
		else throw new ClassNotFoundException("It isn't a Xlet "+proxy);
	}

	public void handleMouse( MouseEvent e )
	{
	}

	/**
	 * Appends the coordinates to the base title; main must have created the instance first.
	 */
	public static void showCoordinates( int x, int y )
	{
		instance.setTitle(baseTitle+" @"+x+","+y);
	}

	// a missing class is reported as NoClassDefFoundError
	static Class loadClassByName(String className)
	{
			try {
				// Class.forName uses this class's own loader, unlike loadXlet, which uses the
				// context class loader.
				return Class.forName(className);
			} catch( ClassNotFoundException e ) {
				throw new NoClassDefFoundError(e.getMessage());
			}
	}
}
