// Stand-in for the native middleware: the video elementary stream of a content, with its coded
// size and aspect ratio; the no-argument form is a null handle (the content carries no video).
package com.pelbetia.astro;

public class VideoESPtr
{
	private final int width, height;
	private final VideoES.AspectRatio_t aspectRatio;

	VideoESPtr()
	{
		this(0, 0, null);
	}

	public VideoESPtr(int width, int height, VideoES.AspectRatio_t aspectRatio)
	{
		this.width = width;
		this.height = height;
		this.aspectRatio = aspectRatio;
	}

	public boolean isNull()
	{
		return aspectRatio == null;
	}

	public int getVideoWidth()
	{
		if (isNull())
			throw new NullPointerException("null VideoES");
		return width;
	}

	public int getVideoHeight()
	{
		if (isNull())
			throw new NullPointerException("null VideoES");
		return height;
	}

	public VideoES.AspectRatio_t getAspectRatio()
	{
		return aspectRatio;
	}
}
