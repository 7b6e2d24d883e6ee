package com.sun.dtv.media.format;

import javax.media.Control;

/**
 * Reports the format (aspect ratio, format definitions) of the video a Player presents.
 */
public interface VideoFormatControl extends Control {

    public int getActiveFormatDefinition();

    public int getAspectRatio();

    public int getDecoderFormatDefinition();

    public int getOriginalAspectRatio();

    public Transformation getTransformation(int formatDefinition);

    public void addVideoFormatListener(VideoFormatListener listener);

    public void removeVideoFormatListener(VideoFormatListener listener);
}
