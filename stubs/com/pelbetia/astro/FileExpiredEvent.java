// Stand-in for the native middleware: the event of a file being expired, handed to the file listeners.
package com.pelbetia.astro;

public class FileExpiredEvent
{
}
