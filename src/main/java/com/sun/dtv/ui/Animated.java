/*
 * Interface for something run through a sequence: start and stop drive it, and jumpTo sets the
 * position. The mode and delay setters shape its playback, and three int constants hold 0 to 2.
 */
package com.sun.dtv.ui;

/**
 * Something that runs through a sequence, such as an animated image.
 */
public interface Animated {
    public static final int LOOP = 0;
    public static final int REPEATING = 1;
    public static final int ALTERNATING = 2;

    public int getAnimationMode();

    public int getDelay();

    public int getPosition();

    public int getRepetitionMode();

    public void jumpTo(int index);

    public boolean isRunning();

    public void setAnimationMode(int mode);

    public void setDelay(int delay);

    public void setRepetitionMode(int mode);

    public void start();

    public void stop();
}
