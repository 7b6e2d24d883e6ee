/*
 * Data source for pushed video. connect creates an in-memory stream handler and an output stream
 * that writes into it, and the dripfeed player adapter later uses both for its video handler and
 * its output control.
 */
package com.pelbetia.astro.media.protocol.dripfeed;

import com.pelbetia.astro.IStreamHandlerPtr;
import com.pelbetia.astro.MediaManagerFactory;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.Time;
import javax.media.protocol.DataSource;

public class DripfeedDataSource extends DataSource
{
	OutputStream output;
	IStreamHandlerPtr streamHandler;
	
	public DripfeedDataSource()
	{
		super();
	}
	
	public void connect() throws IOException
	{

		streamHandler = MediaManagerFactory.createMemoryStreamHandler();
		this.output = new StreamHandlerOutputStream (streamHandler);
		
		
	}
	
	public void disconnect()
	{
	
	}
	
	public String getContentType()
	{
		// JMF derives the player package from this type, which matches the xdripfeed content
		// package.
		return "video.xdripfeed";
	}
	

	public void start() throws IOException { }
	public void stop() throws IOException { }

	public Object getControl(String controlType) {
		return null;
		
	}

	public Object[] getControls() {
		return new Object[0];
		
	}

	public Time getDuration() {
		return DURATION_UNBOUNDED;
	}
	
	/**
	 * Both getters return null until connect has run.
	 */
	public OutputStream getOutputStream()
	{
		return output;
	}
	public IStreamHandlerPtr getStreamHandler() {
		return this.streamHandler;
		
	}
}
