package com.pelbetia.astro.xlet;

import com.pelbetia.astro.JavaEventInjector;
import com.pelbetia.astro.JavaEventInjectorPtr;
import com.fendavel.util.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

/**
 * Helper class for sending events to the Java layer.
 */
public class JavaEventInjectorHelper extends JavaEventInjector {

    private static JavaEventInjectorHelper instance = null;
    private static JavaEventInjectorPtr instancePtr;

    /**
     * This is only a placeholder source. EventManager replaces it with the Xlet's container before
     * delivery.
     */
    private final Component sourceComponent = new Container();

    // create one instance of this class and register it
    // as the JavaEventInjector instance
    static {
        try {
            Log.in("Instantiating JavaEventInjectorHelper");

            // Registers the singleton as the injector when the class loads. An exception here is
            // logged and not rethrown.
            setInstance(getInstance());

            Log.out("JavaEventInjectorHelper instantiated!");
        } catch (Exception e) {
            Log.error("Some exception while initializing JavaEventInjectorHelper.");
            Log.error(e);
        }
    }

    private JavaEventInjectorHelper() {
    }

    /**
     * Singleton pattern to return the only instane of this class.
     *
     * @return instance
     */
    public static JavaEventInjectorPtr getInstance() {
        if (instance == null) {
            instance = new JavaEventInjectorHelper();
            instancePtr = new JavaEventInjectorPtr(instance);
            Log.trace("Created: " + instancePtr);
        }
        return instancePtr;
    }

    /**
     * Build a key event and hand it to the EventManager for dispatching.
     */
    public void postKeyEvent(int eventType, int modifiers, int keyCode,
                             char unicodeChar) {
        KeyEvent event;

        Log.trace("Posting key event keyCode[" + keyCode + "] keyChar["
                + unicodeChar + "] modifier[" + modifiers + "] + id["
                + eventType + "]");

        // A KEY_TYPED KeyEvent requires VK_UNDEFINED, so typed events drop the given keyCode and
        // carry only the given character.
        if (eventType != KeyEvent.KEY_TYPED) {
            event = new KeyEvent(sourceComponent, eventType, 0, modifiers,
                    keyCode, unicodeChar);
        } else {
            event = new KeyEvent(sourceComponent, eventType, 0, modifiers,
                    KeyEvent.VK_UNDEFINED, unicodeChar);
        }

        // Events are queued on the caller's thread. Listeners run later, on each EventManager's
        // own thread.
        EventManager.eventDispatched(event);
    }
}
