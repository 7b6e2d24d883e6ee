/*
 * Describes the SBTVD age rating dimension: seven levels, 0 to 6, each mapped in a static table to
 * a short label and a description. getRatingLevelDescription treats levels outside 0–15 as invalid
 * and levels 7–15 as reserved, and returns a table entry only for the defined range.
 */
package com.fendavel.tv.si;

import java.util.HashMap;
import java.util.Map;

import javax.tv.service.RatingDimension;
import javax.tv.service.SIException;

public class SbtvdAgeRating implements RatingDimension {
	public final static String DIMENSION_NAME = "SBTVD age based rating";

	public final static short MIN_LEVEL = 0;
	public final static short MIN_DEFINED_LEVEL = 0;
	public final static short MAX_DEFINED_LEVEL = 6;
	/**
	 * Upper bound of the valid range; levels 7 through 15 pass the first check in
	 * getRatingLevelDescription and fail the second.
	 */
	public final static short MAX_LEVEL = 15;

	private static Map levels = new HashMap();

	static {
		levels.put(new Integer(0), new String[] { "0", "Sem classificacao etaria." });
		levels.put(new Integer(1), new String[] { "L", "Livre para todos os publicos." });
		levels.put(new Integer(2), new String[] { "10", "Nao recomendado para menores de 10 anos." });
		levels.put(new Integer(3), new String[] { "12", "Nao recomendado para menores de 12 anos." });
		levels.put(new Integer(4), new String[] { "14", "Nao recomendado para menores de 14 anos." });
		levels.put(new Integer(5), new String[] { "16", "Nao recomendado para menores de 16 anos." });
		levels.put(new Integer(6), new String[] { "18", "Nao recomendado para menores de 18 anos." });
	}

	public String getDimensionName() {
		return DIMENSION_NAME;
	}

	public short getNumberOfLevels() {
		// Counts only table entries, so it returns 7, not MAX_LEVEL + 1.
		return (short) levels.size();
	}

	public String[] getRatingLevelDescription(short level) throws SIException {
		if ((level < MIN_LEVEL) || (level > MAX_LEVEL)) {
			throw new SIException("Rating level '" + level + "' is not valid.");
		}
		// Level 9 ends here as reserved, while 16 or -1 were already rejected as invalid. With
		// both minimums at 0, only the upper bound of this check can fire.
		if ((level < MIN_DEFINED_LEVEL) || (level > MAX_DEFINED_LEVEL)) {
			throw new SIException("Rating level '" + level + "' is reserved for future use.");
		}
		// Returns the array held in the table itself, so a caller's changes to it show up in later
		// calls.
		return (String[]) levels.get(new Integer(level));
	}
}
