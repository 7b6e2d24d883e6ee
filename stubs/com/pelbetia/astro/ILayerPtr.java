// Stand-in for the native middleware: a handle on a display layer (the video plane of a player).
package com.pelbetia.astro;

public class ILayerPtr
{
	private final ScreenFormatPtr screenFormat;

	public ILayerPtr(ScreenFormatPtr screenFormat)
	{
		this.screenFormat = screenFormat;
	}

	public boolean isNull()
	{
		return screenFormat == null;
	}

	public ScreenFormatPtr getScreenFormat()
	{
		return screenFormat;
	}
}
