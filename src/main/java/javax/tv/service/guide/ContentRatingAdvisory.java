package javax.tv.service.guide;

import javax.tv.service.SIException;

/**
 * The rating of a program event in the supported rating dimensions.
 */
public interface ContentRatingAdvisory {

	public String[] getDimensionNames();

	public short getRatingLevel(String dimensionName) throws SIException;

	public String getRatingLevelText(String dimensionName) throws SIException;

	public String getDisplayText();

	public boolean exceeds();
}
