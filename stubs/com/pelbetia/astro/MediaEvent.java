// Stand-in for the native middleware: an event of a media player (type 1: the media ended).
package com.pelbetia.astro;

public class MediaEvent
{
	private final int type;

	public MediaEvent(int type)
	{
		this.type = type;
	}

	public int getMediaPlayerEventType()
	{
		return type;
	}
}
