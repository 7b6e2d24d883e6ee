// Stand-in for the native middleware: what the video decoder reports of the stream it decodes.
// The broadcast side builds it with the stream's values; the no-argument form is a null handle.
package com.pelbetia.astro;

public class VideoPlayerPtr
{
	private final boolean isNull;
	private final float frameRate, maxFrameRate, preferredFrameRate;
	private final int bitRate, maxBitRate, minBitRate;

	VideoPlayerPtr()
	{
		this(0, 0, 0, 0, 0, 0, true);
	}

	public VideoPlayerPtr(float frameRate, float maxFrameRate, float preferredFrameRate, int bitRate, int maxBitRate, int minBitRate)
	{
		this(frameRate, maxFrameRate, preferredFrameRate, bitRate, maxBitRate, minBitRate, false);
	}

	private VideoPlayerPtr(float frameRate, float maxFrameRate, float preferredFrameRate, int bitRate, int maxBitRate,
			int minBitRate, boolean isNull)
	{
		this.frameRate = frameRate;
		this.maxFrameRate = maxFrameRate;
		this.preferredFrameRate = preferredFrameRate;
		this.bitRate = bitRate;
		this.maxBitRate = maxBitRate;
		this.minBitRate = minBitRate;
		this.isNull = isNull;
	}

	public boolean isNull()
	{
		return isNull;
	}

	public float getFrameRate()
	{
		return frameRate;
	}

	public float getMaxSupportedFrameRate()
	{
		return maxFrameRate;
	}

	public float getPreferredFrameRate()
	{
		return preferredFrameRate;
	}

	public int getBitRate()
	{
		return bitRate;
	}

	public int getMaxSupportedBitRate()
	{
		return maxBitRate;
	}

	public int getMinSupportedBitRate()
	{
		return minBitRate;
	}
}
