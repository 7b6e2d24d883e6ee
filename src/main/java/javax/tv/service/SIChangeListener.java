package javax.tv.service;

import java.util.EventListener;

/**
 * The base interface of the SI change listeners.
 */
public interface SIChangeListener extends EventListener {
}
