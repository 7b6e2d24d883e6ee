package com.sun.dtv.broadcast;

import java.io.IOException;

/**
 * Thrown when broadcast data cannot be reached.
 */
public class BroadcastException extends IOException
{
}
