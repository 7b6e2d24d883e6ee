package javax.media;

/**
 * Control reporting the download progress of a media object.
 */
public interface CachingControl extends Control {
}
