package com.pelbetia.astro.xlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbetia.astro.HostLauncher;
import com.sun.dtv.ui.DTVContainerTest;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Robot;

import org.junit.jupiter.api.Test;

/**
 * What the Xlets show reaches the screen through MainFrame, as the host starts, moves,
 * shows and raises them.
 */
class MainFrameTest
{
	/** A component of one colour that an Xlet puts in its root container. */
	static class Swatch extends Component
	{
		public void paint(Graphics g)
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/** Whether the pixel takes the colour within 5 s; a repaint clears before it paints, so one match counts. */
	static boolean shows(int x, int y, int rgb) throws Exception
	{
		Robot robot = new Robot();
		return DTVContainerTest.waitFor(() -> (robot.getPixelColor(x, y).getRGB() & 0xffffff) == rgb);
	}

	/** Starts a ProbeXlet in the area, has it fill its root container with the colour, and shows it. */
	static ProbeXlet start(String appId, final Rectangle area, final Color color) throws Exception
	{
		HostLauncher.init();
		DisplayHandler.notifyAreaChanged(appId, area.x, area.y, area.width, area.height);
		final ProbeXlet xlet = XletHandlerTest.start(appId, appId);
		xlet.inXlet(new Runnable()
		{
			public void run()
			{
				Swatch swatch = new Swatch();
				swatch.setBackground(color);
				swatch.setSize(area.width, area.height);
				xlet.container.add(swatch);
			}
		});
		DisplayHandler.notifyVisibilityChanged(appId, true);
		return xlet;
	}

	@Test
	void theHostsStartShowsTheXletsForm() throws Exception
	{
		HostLauncher.main(new String[] {DTVContainerTest.FormXlet.class.getName()});
		assertTrue(HostLauncher.waitForState("1.1", 3, 20000));
		// the title bar of the Form
		assertTrue(shows(2, 2, 0x101828));
		HostLauncher.stopXlet("1.1");
	}

	@Test
	void anAreaChangeShowsTheXletAtItsNewPlace() throws Exception
	{
		ProbeXlet xlet = start("20.1", new Rectangle(0, 0, 300, 200), Color.RED);
		assertTrue(shows(10, 10, 0xff0000));
		DisplayHandler.notifyAreaChanged("20.1", 400, 300, 200, 100);
		assertTrue(shows(410, 310, 0xff0000));
		assertTrue(shows(10, 10, 0));
		assertEquals(new Rectangle(400, 300, 200, 100), xlet.container.getBounds());
		HostLauncher.stopXlet("20.1");
	}

	@Test
	void bringToFrontPaintsTheContainerBroughtForward() throws Exception
	{
		final ProbeXlet back = start("20.2", new Rectangle(0, 0, 300, 200), Color.RED);
		start("20.3", new Rectangle(0, 0, 200, 100), Color.BLUE);
		assertTrue(shows(10, 10, 0x0000ff));
		back.inXlet(new Runnable()
		{
			public void run()
			{
				((XletRootContainer) back.container).setToFront();
			}
		});
		assertTrue(shows(10, 10, 0xff0000));
		HostLauncher.stopXlet("20.2");
		HostLauncher.stopXlet("20.3");
	}

	@Test
	void twoXletsAreEachDrawnAtTheirOwnPlace() throws Exception
	{
		start("20.4", new Rectangle(600, 300, 200, 150), Color.RED);
		start("20.5", new Rectangle(50, 40, 400, 200), Color.BLUE);
		assertTrue(shows(605, 305, 0xff0000));
		assertTrue(shows(55, 45, 0x0000ff));
		HostLauncher.stopXlet("20.4");
		HostLauncher.stopXlet("20.5");
	}
}
