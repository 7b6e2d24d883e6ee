/*
 * Holds timing and repetition state for an animation whose stepping and reset are left to
 * subclasses. A caller polls updateIfDue, which calls stepAnimation while running once more than
 * duration milliseconds have passed since the last restartTimer. incrementIterations counts
 * completed cycles and stops the animation when a nonzero repetition limit is reached.
 */
package com.sun.dtv.lwuit;

abstract class AnimatedHelper {

    /**
     * setMode accepts only 1 or 2.
     */
    protected int mode = 1;
    protected int duration = 50;
    // 0 repeats without limit
    protected int repetitions = 0;
    protected int iterations;

    protected int position;
    /**
     * Zero until restartTimer runs, so a started animation is due on its first poll.
     */
    protected long startTime;
    protected boolean running;

    public int getMode() {
        return mode;
    }

    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public int getIterations() {
        return iterations;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Moving the position also restarts the timer, delaying the next step by a full duration.
     */
    public void setPosition( int pos ) {
        position = pos;
        restartTimer();
    }

    public void setMode( int mode ) {
        if ( (mode != 1)
            && (mode != 2) )
        {
            throw new IllegalArgumentException(
                "The animation mode MUST be Animated.REPEATING or " +
                "Animated.ALTERNATING!") ;
        }
        this.mode = mode;
    }

    public void setDuration( int duration ) {
        this.duration = duration;
    }

    public void setRepetitions( int reps ) {
        if ( reps < 0 ) {
            throw new IllegalArgumentException(
                "Repetition mode MUST be Animated.LOOP or greater than zero!" );
        }
        repetitions = reps;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public abstract boolean stepAnimation();

    public boolean isWithinDuration() {
        return startTime + duration >= System.currentTimeMillis();
    }

    public boolean updateIfDue() {
        if ( running && !isWithinDuration() ) {
            return stepAnimation();
        }
        return false;
    }

    void incrementIterations() {
        iterations++;
        // E.g. with repetitions 3 the third call stops the animation; with 0 it is never stopped
        // here.
        if ( (repetitions != 0) && (iterations >= repetitions) ) {
            stop();
        }
    }

    void restartTimer() {
        startTime = System.currentTimeMillis();
    }

    public abstract void resetAnimation();

}
