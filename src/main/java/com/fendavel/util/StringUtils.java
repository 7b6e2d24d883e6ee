package com.fendavel.util;

import com.pelbetia.tv.astro.util.TextUtil;

import java.util.Vector;

/**
 * String helpers used by the class loader and the JMF package manager.
 */
public class StringUtils
{
	/**
	 * Splits source at any of the delimiter characters; empty tokens are dropped. Null or empty
	 * source gives null.
	 */
	public static String[] split(String source, String delim)
	{
		if (source == null || source.length() == 0)
			return null;
		return TextUtil.tokenize(source, delim);
	}

	/**
	 * Splits source at each separator, dropping empty pieces. Null gives an empty Vector.
	 */
	public static Vector splitToVector(String source, char separator)
	{
		Vector result = new Vector();
		if (source == null)
			return result;
		int start = 0;
		while (start <= source.length())
		{
			int end = source.indexOf(separator, start);
			if (end < 0)
				end = source.length();
			String piece = source.substring(start, end).trim();
			if (piece.length() > 0)
				result.addElement(piece);
			start = end + 1;
		}
		return result;
	}

	/**
	 * Removes the NUL characters a native string may carry.
	 */
	public static String stripZeroFragments(String source)
	{
		if (source == null || source.indexOf('\0') < 0)
			return source;
		StringBuffer sb = new StringBuffer(source.length());
		for (int i = 0; i < source.length(); i++)
		{
			char c = source.charAt(i);
			if (c != '\0')
				sb.append(c);
		}
		return sb.toString();
	}
}
