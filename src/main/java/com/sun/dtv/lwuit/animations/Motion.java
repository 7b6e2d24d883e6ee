package com.sun.dtv.lwuit.animations;

/**
 * A value that moves over time, either linearly from a source to a destination in a given
 * duration, or from a start with an initial velocity slowed down by friction.
 */
public class Motion {
    private static final int LINEAR = 0;
    private static final int FRICTION = 1;

    private int type;
    private int sourceValue;
    private int destinationValue;
    private int duration;
    private float initVelocity;
    private float friction;
    private long startTime;

    private Motion(int type, int sourceValue, int destinationValue, int duration) {
        this.type = type;
        this.sourceValue = sourceValue;
        this.destinationValue = destinationValue;
        this.duration = duration;
    }

    public static Motion createLinearMotion(int sourceValue, int destinationValue, int duration) {
        return new Motion(LINEAR, sourceValue, destinationValue, duration);
    }

    /**
     * The velocity is in pixels per millisecond and the friction slows it by that many pixels per
     * millisecond squared. The motion ends when the velocity reaches zero.
     */
    public static Motion createFrictionMotion(int sourceValue, float initVelocity, float friction) {
        Motion m = new Motion(FRICTION, sourceValue, 0, 0);
        m.initVelocity = initVelocity;
        m.friction = friction;
        m.duration = (int)(Math.abs(initVelocity) / friction);
        float t = m.duration;
        m.destinationValue = sourceValue + (int)(Math.signum(initVelocity) * (Math.abs(initVelocity) * t - friction * t * t / 2));
        return m;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public boolean isFinished() {
        return System.currentTimeMillis() - startTime >= duration;
    }

    public int getValue() {
        long t = System.currentTimeMillis() - startTime;
        if (t >= duration) {
            return destinationValue;
        }
        if (type == LINEAR) {
            return sourceValue + (int)((destinationValue - sourceValue) * t / duration);
        }
        float v = Math.abs(initVelocity);
        return sourceValue + (int)(Math.signum(initVelocity) * (v * t - friction * t * t / 2));
    }

    public int getSourceValue() {
        return sourceValue;
    }

    public int getDestinationValue() {
        return destinationValue;
    }
}
