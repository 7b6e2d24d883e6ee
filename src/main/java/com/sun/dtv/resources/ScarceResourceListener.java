/*
 * An interface with no methods, so implementing it needs no code.
 */
package com.sun.dtv.resources;

public interface ScarceResourceListener
{
}
