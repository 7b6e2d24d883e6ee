package javax.tv.media;

import java.util.EventListener;

/**
 * Listens for the completion of media selections made through a MediaSelectControl.
 */
public interface MediaSelectListener extends EventListener {
}
