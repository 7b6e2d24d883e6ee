package com.sun.dtv.lwuit;

/**
 * Steps through a number of frames: REPEATING (1) goes from the first frame to the last and starts
 * again, ALTERNATING (2) goes back and forth. Every pass counts as one iteration.
 */
class FrameAnimationHelper extends AnimatedHelper {
    private final int frameCount;
    private int direction = 1;

    FrameAnimationHelper(int frameCount, int duration) {
        this.frameCount = frameCount;
        this.duration = duration;
    }

    public void start() {
        restartTimer();
        super.start();
    }

    public boolean stepAnimation() {
        if(frameCount < 2) {
            return false;
        }
        restartTimer();
        int next = position + direction;
        if(next >= frameCount || next < 0) {
            if(mode == 2) {
                direction = -direction;
                next = position + direction;
            } else {
                next = 0;
            }
            incrementIterations();
            if(!running) {
                return false;
            }
        }
        position = next;
        return true;
    }

    public void resetAnimation() {
        position = 0;
        direction = 1;
        iterations = 0;
        restartTimer();
    }
}
