package com.fendavel.util;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes the memory measure and the stack of every live thread to the log, on its own thread.
 */
public class ThreadDumper extends Thread
{
	public ThreadDumper(MemoryManager manager, String name)
	{
		super(name);
	}

	public void run()
	{
		Log.warning("Thread dump " + MemoryManager.getMemoryMeasure());
		Map traces = Thread.getAllStackTraces();
		for (Iterator it = traces.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Thread t = (Thread) entry.getKey();
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			StringBuffer sb = new StringBuffer("[").append(t.getName()).append("] group=")
			    .append((t.getThreadGroup() == null) ? "-" : t.getThreadGroup().getName())
			    .append(" state=").append(t.getState());
			for (int i = 0; i < stack.length; i++)
				sb.append("\n    at ").append(stack[i]);
			Log.warning(sb.toString());
		}
	}
}
