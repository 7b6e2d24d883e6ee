// Stand-in for the native middleware: the output volume (0-100) and mute of a player.
package com.pelbetia.astro;

public class IAudioPlayerControlPtr
{
	private long volume = 100;
	private boolean muted;

	public boolean isNull()
	{
		return false;
	}

	public long audioGetVolumeLevel()
	{
		return volume;
	}

	public void audioSetVolumeLevel(long level)
	{
		volume = Math.max(0, Math.min(100, level));
	}

	public boolean audioIsMuted()
	{
		return muted;
	}

	public void audioMute()
	{
		muted = true;
	}

	public void audioUnMute()
	{
		muted = false;
	}
}
