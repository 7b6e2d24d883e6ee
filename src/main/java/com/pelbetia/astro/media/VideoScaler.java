/*
 * Converts positions and sizes between screen coordinates and video-player coordinates using
 * separate width and height ratios, recomputed from both dimensions on every call. The rectangle
 * methods scale and then clamp into the target space; the single-value methods only scale.
 */
package com.pelbetia.astro.media;

import com.pelbetia.astro.IServiceContentHandlerPtr;

import java.awt.Dimension;
import java.awt.Rectangle;

/** This class describes simple video scaler.
 */
public class VideoScaler extends VideoWindowBase {

	/**
	 * Constructs a scaler for the given content handler.
	 */
	public VideoScaler(IServiceContentHandlerPtr mediaPlayerControlPtr) {
		super(mediaPlayerControlPtr);
	}

	/**
	 * Screen to player: with a 720x480 player and a 1440x960 screen both ratios are 0.5, so (200,
	 * 100, 600, 400) becomes (100, 50, 300, 200); the casts truncate toward zero.
	 */
	protected Rectangle toDisplayRect(Rectangle videoWindowBounds) {
		Dimension sourceSize = getVisualPlayerDimension().getSize();
		Dimension destinationSize = getScreenDimension().getSize();
		double widthRatio = (double) sourceSize.width / destinationSize.width;
		double heightRatio = (double) sourceSize.height / destinationSize.height;
		int x = (int) (videoWindowBounds.x * widthRatio);
		int y = (int) (videoWindowBounds.y * heightRatio);
		int width = (int) (videoWindowBounds.width * widthRatio);
		int height = (int) (videoWindowBounds.height * heightRatio);
		// A start outside 0..size resets to 0, and a negative or overhanging extent is cut to
		// reach the far edge: x 700 with width 100 in a 720-wide player leaves width 20.
		if (x < 0 || x > sourceSize.width) {
			x = 0;
		}
		if (y < 0 || y > sourceSize.height) {
			y = 0;
		}
		if (width < 0 || (x + width) > sourceSize.width) {
			width = sourceSize.width - x;
		}
		if (height < 0 || (y + height) > sourceSize.height) {
			height = sourceSize.height - y;
		}
		return new Rectangle(x, y, width, height);
	}

	/**
	 * The inverse direction: the ratio is screen over player and the result is clamped to the
	 * screen size, so with the same sizes (100, 50, 300, 200) maps back to (200, 100, 600, 400).
	 */
	protected Rectangle fromDisplayRect(Rectangle videoWindowBounds) {
		Dimension destinationSize = getVisualPlayerDimension().getSize();
		Dimension sourceSize = getScreenDimension().getSize();
		double widthRatio = (double) sourceSize.width / destinationSize.width;
		double heightRatio = (double) sourceSize.height / destinationSize.height;
		int x = (int) (videoWindowBounds.x * widthRatio);
		int y = (int) (videoWindowBounds.y * heightRatio);
		int width = (int) (videoWindowBounds.width * widthRatio);
		int height = (int) (videoWindowBounds.height * heightRatio);
		if (x < 0 || x > sourceSize.width) {
			x = 0;
		}
		if (y < 0 || y > sourceSize.height) {
			y = 0;
		}
		if (width < 0 || (x + width) > sourceSize.width) {
			width = sourceSize.width - x;
		}
		if (height < 0 || (y + height) > sourceSize.height) {
			height = sourceSize.height - y;
		}
		return new Rectangle(x, y, width, height);
	}

	protected int scaleX(int x) {
		Dimension sourceSize = getVisualPlayerDimension().getSize();
		Dimension destinationSize = getScreenDimension().getSize();
		double widthRatio = (double) sourceSize.width / destinationSize.width;
		// No clamping is applied, so out-of-range values scale straight through.
		return (int) (x * widthRatio);
	}

	protected int scaleWidth(int width) {
		Dimension sourceSize = getVisualPlayerDimension().getSize();
		Dimension destinationSize = getScreenDimension().getSize();
		// The ratio here is screen over player, the reverse of scaleX, so with the sizes above a
		// width of 300 becomes 600.
		double widthRatio = (double) destinationSize.width / sourceSize.width;
		return (int) (width * widthRatio);
	}

	protected int scaleY(int y) {
		Dimension sourceSize = getVisualPlayerDimension().getSize();
		Dimension destinationSize = getScreenDimension().getSize();
		double heightRatio = (double) sourceSize.height / destinationSize.height;
		return (int) (y * heightRatio);
	}

	protected int scaleHeight(int height) {
		Dimension sourceSize = getVisualPlayerDimension().getSize();
		Dimension destinationSize = getScreenDimension().getSize();
		// Likewise the inverse of scaleY's ratio: a height of 200 becomes 400.
		double heightRatio = (double) destinationSize.height / sourceSize.height;
		return (int) (height * heightRatio);
	}
}
