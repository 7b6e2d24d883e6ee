// Stand-in for the native middleware: one component of a service, its kind and the handler
// presenting it (a null handle while none is).
package com.pelbetia.astro;

public class ServiceContentPtr
{
	public static final int VIDEO = 1;
	public static final int AUDIO = 2;
	public static final int SUBTITLE = 3;
	public static final int DSMCC = 4;
	public static final int MULTIMEDIA = 5;

	private String id;
	private int kind;
	private IServiceContentHandlerPtr handler;

	private ServiceContentPtr()
	{
	}

	/** A component with its component tag and one of the kinds above. */
	public ServiceContentPtr(int componentTag, int kind)
	{
		this.id = Integer.toHexString(componentTag);
		this.kind = kind;
		this.handler = IServiceContentHandlerPtr.create_null_ptr();
	}

	public static ServiceContentPtr create_null_ptr()
	{
		return new ServiceContentPtr();
	}

	public boolean isNull()
	{
		return id == null;
	}

	public ServiceContentPtr clone_ptr()
	{
		return this;
	}

	/** The component tag in hexadecimal. */
	public String getId()
	{
		return id;
	}

	public boolean isVideo()
	{
		return kind == VIDEO;
	}

	public boolean isAudio()
	{
		return kind == AUDIO;
	}

	public boolean isSubtitle()
	{
		return kind == SUBTITLE;
	}

	public boolean isCDsmcc()
	{
		return kind == DSMCC;
	}

	public boolean isMultmedia()
	{
		return kind == MULTIMEDIA;
	}

	public IServiceContentHandlerPtr getCurrentServiceContentHandler()
	{
		return handler;
	}

	void setCurrentServiceContentHandler(IServiceContentHandlerPtr handler)
	{
		this.handler = handler;
	}
}
