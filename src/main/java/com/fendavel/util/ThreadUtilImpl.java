/*
 * Adds no members, so it works exactly as the base ThreadUtil does.
 */
package com.fendavel.util;

public class ThreadUtilImpl extends ThreadUtil
{

}
