/*
 * Reports one stored rating id as its level in any named dimension, and turns it into text through
 * the dimension objects of the SI manager obtained from SIManager.createInstance on each call.
 */
package com.fendavel.tv.si;

import com.fendavel.util.Log;

import javax.tv.service.RatingDimension;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.guide.ContentRatingAdvisory;

public class ContentRatingAdvisoryImpl implements ContentRatingAdvisory
{
	private short ratingId = 0;

	public ContentRatingAdvisoryImpl(short ratingId)
	{
		this.ratingId = ratingId;
	}

	public String[] getDimensionNames()
	{
		return SIManager.createInstance().getSupportedDimensions();
	}

	public short getRatingLevel(String dimensionName) throws SIException
	{
		// Fails with an SIException for an unknown dimension name
		SIManager.createInstance().getRatingDimension(dimensionName);
			
		return this.ratingId;
	}

	public String getRatingLevelText(String dimensionName) throws SIException
	{
		return getLevelDescription(dimensionName)[1];
	}

	private String[] getLevelDescription(String dimensionName)
			throws SIException
	{
		RatingDimension dimension = SIManager.createInstance().getRatingDimension(dimensionName);
		// Asks the dimension to describe the stored id; the text methods take element 0 or element
		// 1 of the result.
		return dimension.getRatingLevelDescription(getRatingLevel(dimensionName));
	}

	public String getDisplayText()
	{
		// A failed lookup is logged and gives an empty string instead of an exception.
		try
		{
			String dimensionName = SIManager.createInstance().getSupportedDimensions()[0];
			return getLevelDescription(dimensionName)[0];
		}
		catch (SIException uaiException)
		{
			Log.info(uaiException.getMessage());
			return "";
		}
	}

	public boolean exceeds()
	{
		// Signed test on the short: 16 and above gives true, and any negative id gives false.
		return ratingId > 15;
	}
}
