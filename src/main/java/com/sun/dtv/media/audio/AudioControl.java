/*
 * Lets a caller read a Player's default, current and supported audio languages, request a
 * different language, and add or remove AudioListeners that hear of audio changes.
 */
package com.sun.dtv.media.audio;

import javax.media.Control;

import com.sun.dtv.media.language.LanguageNotSupportedException;

/**
 * Control of the audio language of a Player.
 */
public interface AudioControl extends Control {

    public String getDefaultLanguage();

    public String getLanguage();

    public String[] getSupportedLanguages();

    public boolean setLanguage(String language) throws LanguageNotSupportedException, IllegalArgumentException;

    public void addAudioListener(AudioListener listener);

    public void removeAudioListener(AudioListener listener);
}
