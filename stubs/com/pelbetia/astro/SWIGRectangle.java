// Stand-in for the native middleware: a rectangle value (x, y, width, height) of the video plane.
package com.pelbetia.astro;

public class SWIGRectangle
{
	private final int x, y, width, height;

	public SWIGRectangle(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
}
