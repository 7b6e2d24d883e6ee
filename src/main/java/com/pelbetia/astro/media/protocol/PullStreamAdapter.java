/*
 * Satisfies the JMF PullSourceStream interface with fixed answers: no descriptor, zero length,
 * never at end of stream, and no controls. Reads never block and always return zero.
 */
package com.pelbetia.astro.media.protocol;

import java.io.IOException;
import java.net.URLConnection;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullSourceStream;

public class PullStreamAdapter  implements PullSourceStream
{

	public PullStreamAdapter()
	{
	}
	
	/**
	 * Neither argument is stored, so this behaves exactly like the no-argument constructor.
	 */
	public PullStreamAdapter(URLConnection connection, ContentDescriptor contentDescriptor)
	{

	}

	
	public ContentDescriptor getContentDescriptor() {
		return null;
		
	}

	public long getContentLength() {
		return 0;
	}

	public boolean endOfStream() {
		return false;
	}

	public Object[] getControls() {
		
		return null;
	}

	public Object getControl(String controlType) {
		return null;
	}

	public boolean willReadBlock() {

		return false;
	}

	public int read(byte[] buffer, int offset, int length)
			throws IOException {

		return 0;
	}


	public void closeStream() {
		
	}
}
