package javax.media;

/**
 * Marks an event sent by a media object (a Controller or a GainControl).
 */
public interface MediaEvent {
}
