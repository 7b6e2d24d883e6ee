// Stand-in for the native middleware: the graphics plane, as large as the screen (1280x720 unless
// the host sets another size).
package com.pelbetia.astro;

public class IGraphicLayer
{
	private static int width = 1280;
	private static int height = 720;

	/** Host side: the size of the screen. */
	public static void setResolution(int horizontal, int vertical)
	{
		width = horizontal;
		height = vertical;
	}

	public static int getHorizontalRes()
	{
		return width;
	}

	public static int getVerticalRes()
	{
		return height;
	}
}
