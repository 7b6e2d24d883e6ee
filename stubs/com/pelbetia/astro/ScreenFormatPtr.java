// Stand-in for the native middleware: the screen format (size) of a display layer.
package com.pelbetia.astro;

public class ScreenFormatPtr
{
	private final int width, height;

	public ScreenFormatPtr(int width, int height)
	{
		this.width = width;
		this.height = height;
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
