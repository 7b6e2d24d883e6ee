package com.sun.dtv.media.control;

import javax.media.Control;

/**
 * Reports the bit rate of the media a Player presents.
 */
public interface BitRateControl extends Control {

    public int getBitRate();

    public int getMaxSupportedBitRate();

    public int getMinSupportedBitRate();
}
