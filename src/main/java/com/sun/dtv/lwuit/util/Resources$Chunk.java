package com.sun.dtv.lwuit.util;

/**
 * A typed entry of a resource file providing the loaded resource object
 */
public abstract class Resources$Chunk {
    public byte type;
    public String tag;
    private final Resources resources;

    public Resources$Chunk(Resources resources, String tag, byte type) {
        this.resources = resources;
        this.type = type;
        this.tag = tag;
    }

    /**
     * Returns the loaded object. Each subclass decides whether it is cached or rebuilt on each
     * call.
     */
    public abstract Object getTarget();
}
