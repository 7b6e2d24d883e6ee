package javax.tv.service.selection;

import javax.media.Player;

/**
 * A ServiceContentHandler that is a JMF Player for the media content of a service.
 */
public interface ServiceMediaHandler extends Player, ServiceContentHandler
{
}
