/*
 * Wraps a static animation that is parsed from the resource stream as soon as the chunk is
 * constructed, so the stream must sit at the animation data; getTarget returns that same object
 * every time.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.StaticAnimation;

import java.io.IOException;

/**
 * this is a static animation chunk.
 */
class Resources$AnimationImageChunk extends Resources$Chunk {

    StaticAnimation animation;
    private final Resources resources;
    
    public Resources$AnimationImageChunk(Resources resources, String tag, byte type) throws IOException {
        super(resources, tag, type);
        this.resources = resources;
        
        this.animation = StaticAnimation.createAnimation(resources.in);
    }

    public Object getTarget() {
        return animation;
    }
}
