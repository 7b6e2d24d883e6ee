// Stand-in for the native middleware: the video elementary streams of the contents. The broadcast
// side hands the stream data of a content with setVideo; a drip-fed stream hands it through its
// MPEG sequence headers (IStreamHandlerPtr).
package com.pelbetia.astro;

import java.util.Hashtable;

public class VideoES
{
	public enum AspectRatio_t
	{
		AspectRatio_UNKNOWN(0), AspectRatio_1_1(1), AspectRatio_4_3(2), AspectRatio_16_9(3), AspectRatio_2_21_1(4);

		private final int value;

		AspectRatio_t(int value)
		{
			this.value = value;
		}

		public int swigValue()
		{
			return value;
		}

		/** The ratio of an MPEG aspect_ratio_information code. */
		static AspectRatio_t fromCode(int code)
		{
			AspectRatio_t[] all = values();
			return (code > 0 && code < all.length) ? all[code] : AspectRatio_UNKNOWN;
		}
	}

	private static final Hashtable streams = new Hashtable();

	/** Broadcast side: the video stream of a content. */
	public static void setVideo(ServiceContentPtr content, int width, int height, AspectRatio_t aspectRatio)
	{
		streams.put(content, new VideoESPtr(width, height, aspectRatio));
	}

	public static VideoESPtr dynamic_pointer_cast_to_VideoES(ServiceContentPtr content)
	{
		VideoESPtr es = (VideoESPtr) streams.get(content);
		return (es != null && content.isVideo()) ? es : new VideoESPtr();
	}
}
