// Stand-in for the native middleware: an application description as the host hands it over.
package com.pelbetia.astro;

public class ApplicationPtr
{
	private String identifier;
	private String initialClass;
	private String baseDirectory;
	private String classPath;
	private StringVector args;
	private boolean embedded;
	private int componentTag;
	private String name;
	private int priority;
	private int contentType;
	private boolean serviceBound;
	private Application.eControlCodes controlCode = Application.eControlCodes.CTRL_CODE_PRESENT;
	private Application.eVisibility visibility = Application.eVisibility.VISIBILITY_VISIBLE_ALL;

	public ApplicationPtr(String identifier, String initialClass, String baseDirectory, String classPath, StringVector args)
	{
		this.identifier = identifier;
		this.initialClass = initialClass;
		this.baseDirectory = baseDirectory;
		this.classPath = classPath;
		this.args = (args != null) ? args : new StringVector();
	}

	public boolean isNull()
	{
		return identifier == null;
	}

	public String getApplicationIdentifier()
	{
		return identifier;
	}

	public String getInitialClassByte()
	{
		return initialClass;
	}

	public String getBaseDirectory()
	{
		return baseDirectory;
	}

	public String getClassPath()
	{
		return classPath;
	}

	public StringVector getArgs()
	{
		return args;
	}

	public void setArgs(StringVector args)
	{
		this.args = args;
	}

	public boolean isEmbedded()
	{
		return embedded;
	}

	/** Host side. */
	public void setEmbedded(boolean embedded)
	{
		this.embedded = embedded;
	}

	public int getComponentTag()
	{
		return componentTag;
	}

	/** Host side. */
	public void setComponentTag(int componentTag)
	{
		this.componentTag = componentTag;
	}

	public String getApplicationName()
	{
		return name;
	}

	public int getApplicationPriority()
	{
		return priority;
	}

	public int getContentType()
	{
		return contentType;
	}

	public boolean isServiceBound()
	{
		return serviceBound;
	}

	public Application.eControlCodes getApplicationControlCode()
	{
		return controlCode;
	}

	public Application.eVisibility getVisibility()
	{
		return visibility;
	}

	/** Host side: what the application signalling tells of the application. */
	public void setSignalling(String name, int priority, int contentType, boolean serviceBound,
			Application.eControlCodes controlCode, Application.eVisibility visibility)
	{
		this.name = name;
		this.priority = priority;
		this.contentType = contentType;
		this.serviceBound = serviceBound;
		this.controlCode = controlCode;
		this.visibility = visibility;
	}
}
