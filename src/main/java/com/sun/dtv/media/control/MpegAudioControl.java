/*
 * A javax.media Control that only reads MPEG audio properties of a Player: it declares getters and
 * supported-queries but no setters.
 */
package com.sun.dtv.media.control;

import javax.media.Control;

/**
 * Reports the properties of the MPEG audio a Player presents.
 */
public interface MpegAudioControl extends Control {

    public int getAudioLayer();

    public int getChannelLayout();

    public boolean getLowFrequencyChannel();

    public boolean getMultilingualMode();

    public int getSupportedAudioLayers();

    public int getSupportedChannelLayouts();

    /**
     * Unlike audio layers and channel layouts, sampling rates have a supported-query but no getter
     * for the current value.
     */
    public int getSupportedSamplingRates();

    public boolean isLowFrequencyChannelSupported();

    public boolean isMultilingualModeSupported();
}
