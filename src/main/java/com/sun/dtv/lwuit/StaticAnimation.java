package com.sun.dtv.lwuit;

import com.sun.dtv.ui.Animated;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An image made of frames shown one after another. Registered with a Form it is ticked by Joker;
 * the image drawn is the current frame.
 *
 * <p>Stream layout read by createAnimation: u8 frame count, s32 frame delay in milliseconds,
 * bool loop (false plays the frames once), then for each frame s32 length and that many bytes of
 * an encoded image (PNG, JPEG, GIF).
 */
public class StaticAnimation extends Image implements Animated {
    private Image[] frames;
    final FrameAnimationHelper helper;

    StaticAnimation(Image[] frames, int delay, boolean loop) {
        super(frames[0].getAWTImage());
        this.frames = frames;
        helper = new FrameAnimationHelper(frames.length, delay);
        helper.setRepetitions(loop ? LOOP : 1);
        helper.start();
    }

    public static StaticAnimation createAnimation(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        int delay = in.readInt();
        boolean loop = in.readBoolean();
        if(count == 0) {
            throw new IOException("Animation without frames");
        }
        Image[] frames = new Image[count];
        for(int i = 0 ; i < count ; i++) {
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            frames[i] = Image.createImage(data, 0, data.length);
        }
        return new StaticAnimation(frames, delay, loop);
    }

    public java.awt.Image getAWTImage() {
        return frames[helper.getPosition()].getAWTImage();
    }

    public boolean isAnimation() {
        return true;
    }

    /**
     * Moves to the next frame once the delay has passed; true when the frame changed.
     */
    public boolean animate() {
        return helper.updateIfDue();
    }

    public int getAnimationMode() {
        return helper.getMode();
    }

    public int getDelay() {
        return helper.getDuration();
    }

    public int getPosition() {
        return helper.getPosition();
    }

    public int getRepetitionMode() {
        return helper.getRepetitions();
    }

    public void jumpTo(int index) {
        helper.setPosition(index);
    }

    public boolean isRunning() {
        return helper.isRunning();
    }

    public void setAnimationMode(int mode) {
        helper.setMode(mode);
    }

    public void setDelay(int delay) {
        helper.setDuration(delay);
    }

    public void setRepetitionMode(int mode) {
        helper.setRepetitions(mode);
    }

    public void start() {
        helper.resetAnimation();
        helper.start();
    }

    public void stop() {
        helper.stop();
    }
}
