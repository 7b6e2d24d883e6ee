/*
 * Holds one process-wide clip rectangle as static edges; x=10, width=100 gives left=10, right=110.
 */
package com.pelbetia.dtv.lwuit;

import java.awt.Rectangle;

public class ClipBounds
{
	public static boolean boundsSet;
	public static int left, top, right, bottom;

	public static void setFromRectangle(Rectangle rectContext)
	{
		left = rectContext.x;
		top = rectContext.y;
		right = rectContext.x + rectContext.width;
		bottom = rectContext.y + rectContext.height;
	}
}
