// Stand-in for the native middleware: a memory stream the application feeds with MPEG video
// (drip-feed). It keeps the bytes written; each sequence header in them tells the video stream of
// the content the stream is decoded for (size and aspect ratio).
package com.pelbetia.astro;

import java.io.ByteArrayOutputStream;

public class IStreamHandlerPtr
{
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	ServiceContentPtr content;

	public void write(short b)
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(byte[] bytes, int length)
	{
		write(bytes, 0, length);
	}

	public synchronized void write(byte[] bytes, int offset, int length)
	{
		int from = Math.max(0, data.size() - 11);
		data.write(bytes, offset, length);
		byte[] all = data.toByteArray();
		// sequence header: 00 00 01 B3, 12 bits width, 12 bits height, 4 bits aspect ratio
		for (int i = from; content != null && i + 7 < all.length; i++) {
			if (all[i] == 0 && all[i + 1] == 0 && all[i + 2] == 1 && (all[i + 3] & 0xFF) == 0xB3) {
				int width = ((all[i + 4] & 0xFF) << 4) | ((all[i + 5] & 0xF0) >> 4);
				int height = ((all[i + 5] & 0x0F) << 8) | (all[i + 6] & 0xFF);
				VideoES.setVideo(content, width, height, VideoES.AspectRatio_t.fromCode((all[i + 7] & 0xF0) >> 4));
			}
		}
	}

	/** Broadcast side: the bytes fed so far. */
	public synchronized byte[] toByteArray()
	{
		return data.toByteArray();
	}
}
