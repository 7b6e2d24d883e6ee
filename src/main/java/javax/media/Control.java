package javax.media;

import java.awt.Component;

/**
 * An object that controls one aspect of a media object.
 */
public interface Control {

    public Component getControlComponent();
}
