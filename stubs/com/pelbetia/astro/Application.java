// Stand-in for the native middleware: the control codes and visibility of an application as the
// application signalling gives them.
package com.pelbetia.astro;

public class Application
{
	public enum eControlCodes
	{
		CTRL_CODE_AUTOSTART, CTRL_CODE_PRESENT, CTRL_CODE_DESTROY, CTRL_CODE_KILL, CTRL_CODE_REMOTE,
		CTRL_CODE_UNBOUND, CTRL_CODE_STORE
	}

	public enum eVisibility
	{
		VISIBILITY_HIDE_ALL, VISIBILITY_VISIBLE_ALL
	}
}
