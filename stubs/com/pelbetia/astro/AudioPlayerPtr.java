// Stand-in for the native middleware: what the audio decoder reports of the stream it decodes.
// The broadcast side builds it with the stream's values; the no-argument form is a null handle.
package com.pelbetia.astro;

public class AudioPlayerPtr
{
	private final int[] values;

	AudioPlayerPtr()
	{
		values = null;
	}

	/** Values in the order of the getters: layer, channel layout, LFE, multilingual, supported layers,
	 *  supported channel layouts, supported sampling rates, LFE supported, multilingual supported
	 *  (booleans as 0 or 1). */
	public AudioPlayerPtr(int[] values)
	{
		this.values = (int[]) values.clone();
	}

	public boolean isNull()
	{
		return values == null;
	}

	public int getAudioLayer()
	{
		return values[0];
	}

	public int getChannelLayout()
	{
		return values[1];
	}

	public boolean getLowFrequencyChannel()
	{
		return values[2] != 0;
	}

	public boolean getMultilingualMode()
	{
		return values[3] != 0;
	}

	public int getSupportedAudioLayers()
	{
		return values[4];
	}

	public int getSupportedChannelLayouts()
	{
		return values[5];
	}

	public int getSupportedSamplingRates()
	{
		return values[6];
	}

	public boolean isLowFrequencyChannelSupported()
	{
		return values[7] != 0;
	}

	public boolean isMultilingualModeSupported()
	{
		return values[8] != 0;
	}
}
