// Stand-in for the native middleware: the event of a file being reloaded, handed to the file listeners.
package com.pelbetia.astro;

public class FileReloadedEvent
{
}
