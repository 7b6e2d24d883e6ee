// Stand-in for the native middleware: one component of an event, as handed to
// IEventDataPtr.addContent.
package com.pelbetia.astro;

public class IContentDataPtr
{
	private int componentTag, streamContent, componentType, streamType;
	private String languageCode, contentName;
	IEventDataPtr event;

	/**
	 * @param streamContent the component's stream_content (1 = video, 2 = audio, ...)
	 * @param languageCode ISO 639-2 code
	 */
	public IContentDataPtr(int componentTag, int streamContent, int componentType, int streamType,
			String languageCode, String contentName)
	{
		this.componentTag = componentTag;
		this.streamContent = streamContent;
		this.componentType = componentType;
		this.streamType = streamType;
		this.languageCode = languageCode;
		this.contentName = contentName;
	}

	public boolean isNull()
	{
		return false;
	}

	public int getComponentTag()
	{
		return componentTag;
	}

	public int getStreamContent()
	{
		return streamContent;
	}

	public int getComponentType()
	{
		return componentType;
	}

	public int getStreamType()
	{
		return streamType;
	}

	public String getLanguageCode()
	{
		return languageCode;
	}

	public String getContentName()
	{
		return contentName;
	}

	public IEventDataPtr getEventData()
	{
		return event != null ? event : new IEventDataPtr();
	}
}
