/*
 * Control of a Player's overlay text: it switches the text on and off, reports its state and picks
 * among the supported languages. Listeners receive OverlayTextEvents.
 */
package com.sun.dtv.media.text;

import javax.media.Control;

import com.sun.dtv.media.language.LanguageNotSupportedException;

/**
 * Control of the overlay text (subtitles) of a Player.
 */
public interface OverlayTextControl extends Control {

    public boolean isTextAvailable();

    public boolean isTextOn();

    public void switchTextOn();

    public void switchTextOff();

    public String getDefaultLanguage();

    public String getLanguage();

    public String[] getSupportedLanguages();

    /**
     * LanguageNotSupportedException is checked, so every caller must catch or declare it.
     */
    public boolean setLanguage(String language) throws LanguageNotSupportedException, IllegalArgumentException;

    public void addOverlayTextListener(OverlayTextListener listener);

    public void removeOverlayTextListener(OverlayTextListener listener);
}
