// Stand-in for the native middleware: the event of a file being changed, handed to the file listeners.
package com.pelbetia.astro;

public class FileChangedEvent
{
}
