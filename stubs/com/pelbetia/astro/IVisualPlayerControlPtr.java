// Stand-in for the native middleware: the video window of a player on the (HD) video plane. It
// keeps the window rectangle, the crop rectangle of the source and the visibility; both rectangles
// start as the whole plane.
package com.pelbetia.astro;

public class IVisualPlayerControlPtr
{
	private final ILayerPtr layer = new ILayerPtr(new ScreenFormatPtr(1920, 1080));
	private SWIGRectangle rect = new SWIGRectangle(0, 0, layer.getScreenFormat().getWidth(), layer.getScreenFormat().getHeight());
	private SWIGRectangle crop = rect;
	private boolean visible = true;

	public boolean isNull()
	{
		return false;
	}

	public synchronized SWIGRectangle windowGetRect()
	{
		return rect;
	}

	public synchronized void windowSetRect(int x, int y, int width, int height)
	{
		rect = new SWIGRectangle(x, y, width, height);
	}

	public synchronized void windowSetDimensions(int width, int height)
	{
		rect = new SWIGRectangle(rect.getX(), rect.getY(), width, height);
	}

	public void resize(int x, int y, int width, int height)
	{
		windowSetRect(x, y, width, height);
	}

	public synchronized SWIGRectangle windowGetCropSrcRect()
	{
		return crop;
	}

	public synchronized void windowSetCropSrcRect(int x, int y, int width, int height)
	{
		crop = new SWIGRectangle(x, y, width, height);
	}

	public void windowRefresh()
	{
	}

	public boolean windowIsVisible()
	{
		return visible;
	}

	public void windowSetVisible(boolean visible)
	{
		this.visible = visible;
	}

	public ILayerPtr getVisualPlayerLayer()
	{
		return layer;
	}
}
