// Stand-in for the native middleware: an event the service selector hands to its listeners.
package com.pelbetia.astro;

public class ServiceContentPausedEvent
{
}
