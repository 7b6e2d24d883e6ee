package javax.media;

import java.util.EventObject;

/**
 * Snapshot of one gain change: the mute state plus the gain both in decibels and as a linear
 * level, as the sender reports them.
 */
public class GainChangeEvent extends EventObject implements MediaEvent {

    private GainControl gainControl;
    private float decibels;
    private float level;
    private boolean mute;
    
    /**
     * Argument order is mute, decibels, level; swapping the two floats still compiles.
     */
    public GainChangeEvent(GainControl gainControl,
                           boolean mute,
                           float decibels,
                           float level) {
        
        // EventObject throws IllegalArgumentException on a null source.
        super(gainControl);
        
        this.gainControl = gainControl;
        this.mute = mute;
        this.decibels = decibels;
        this.level = level;
    }
    
    /**
     * Return the source of this event.
     */
    public Object getSource() {
        return gainControl;
    }

    /**
     * Return the GainControl that generated this event.
     */
    public GainControl getSourceGainControl() {
        return gainControl;
    }
    
    /**
     * Return the new gain in decibels.
     */
    public float getDB() {
        return decibels;
    }
    
    /**
     * Return the new gain as a linear level value.
     */
    public float getLevel() {
        return level;
    }
    
    /**
     * Return the Mute state.
     */
    public boolean getMute() {
        return mute;
    }
    
}
