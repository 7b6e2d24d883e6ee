// Stand-in for the native middleware: the table of known transport streams, holding the streams
// handed to addTransportStream.
package com.pelbetia.astro;

import java.util.Vector;

public class IStreamTable
{
	private static final Vector streams = new Vector();

	public static ITransportStreamPtrVector getAllTransportStreams()
	{
		ITransportStreamPtrVector all = new ITransportStreamPtrVector();
		for (int i = 0; i < streams.size(); i++)
			all.add((ITransportStreamPtr) streams.elementAt(i));
		return all;
	}

	public static void addTransportStream(ITransportStreamPtr stream)
	{
		streams.addElement(stream);
	}
}
