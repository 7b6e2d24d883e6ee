/*
 * Shares a single LWUIT component reference through one static field.
 */
package com.pelbetia.dtv.lwuit;

import com.sun.dtv.lwuit.Component;

public class CurrentComponentHolder
{
	public static Component current;
}
