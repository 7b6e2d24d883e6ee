// Stand-in for the native middleware: the director the host calls with the events of a media player.
package com.pelbetia.astro;

public class IMediaEventListener
{
	public boolean onMediaEvent(MediaEvent event)
	{
		return false;
	}
}
