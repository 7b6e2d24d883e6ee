package com.sun.dtv.media.control;

import javax.media.Control;

/**
 * Reports the frame rate of the video a Player presents.
 */
public interface FrameRateControl extends Control {

    public float getFrameRate();

    public float getMaxSupportedFrameRate();

    public float getPreferredFrameRate();
}
