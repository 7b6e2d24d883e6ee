package javax.tv.service;

/**
 * A rating dimension with its levels.
 */
public interface RatingDimension {

	public String getDimensionName();

	public short getNumberOfLevels();

	/**
	 * Returns the {label, description} pair of a level.
	 * 
	 * @throws SIException
	 *             if the level is not valid in this dimension
	 */
	public String[] getRatingLevelDescription(short ratingLevel) throws SIException;
}
