/*
 * Data source for broadcast locators whose content type is chosen from the locator's first
 * component tag. Connecting, starting and stopping do nothing, and the duration is unbounded.
 */
package com.pelbetia.astro.media.protocol.arib;

import br.org.sbtvd.net.SBTVDLocator;

import java.io.IOException;

import javax.media.MediaLocator;
import javax.media.Time;
import javax.tv.locator.LocatorFactory;

public class DataSource extends javax.media.protocol.DataSource
{
	public DataSource()
	{
	}
	
	public void setLocator( MediaLocator source )
	{
		super.setLocator(source);
	}
	
	public void connect() throws IOException
	{

	}
	
	public void disconnect()
	{
	
	}
	
	public String getContentType()
	{
		String type = "media.unknown";
		
		// Get the SBTVDLocator component tags
		try
		{
			// Any failure here leaves media.unknown, such as a locator that is not an SBTVDLocator
			// or has no component tags. Tags 0 to 15 map to video, 16 to 31 to audio, 48 to 56 to
			// subtitle, and all others to video; for example, tag 20 gives audio.xsbtvd.
			SBTVDLocator locator = (SBTVDLocator)
					LocatorFactory.getInstance().createLocator(getLocator().toExternalForm());
			
			// Try to grab the component tags
			int[] comps = locator.getComponentTags();
			
			if ( ( 0 <= comps[0] ) && ( comps[0] < 16 ) )
			{
				type = "video.xsbtvd";
			}
			else if ( ( 16 <= comps[0] ) && ( comps[0] < 32 ) )
			{
				type = "audio.xsbtvd";
			}
			else if ( ( 48 <= comps[0] ) && ( comps[0] < 57 ) )
			{
				type = "subtitle.xsbtvd";
			}
			else
			{
				type = "video.xsbtvd";
			}
		}
		catch ( Exception e )
		{
		}
		
		return type;
	}

	public Object getControl(String controlType) {
		return null;
		
	}

	public Object[] getControls() {
		return new Object[0];
		
	}

	public Time getDuration() {
		return DURATION_UNBOUNDED;
	}

	public void start() throws IOException { }
	public void stop() throws IOException { }
}
