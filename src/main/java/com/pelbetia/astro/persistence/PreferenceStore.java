/*
 * Keeps preferences in memory as named sections of string or string-array values. The section map
 * is static, so every instance sees the same data, while each instance remembers its own selected
 * section. selectSection must be called before values are put or read; until then, puts return -1
 * and reads return null or zero. Known section names get default values the first time they are
 * selected.
 */
package com.pelbetia.astro.persistence;

import com.fendavel.util.UnsupportedImplementationException;

import java.util.HashMap;

public final class PreferenceStore {

    /**
     * Maps each section id to a HashMap from keys to a String or String[]. It is shared by all
     * instances, and the methods that write to it lock on it.
     */
    static HashMap sections;
    String currentSection;

    static {
        sections = new HashMap();
    }

    public PreferenceStore() {
    }

    public final synchronized void selectSection(String sectionId) throws SectionNotFoundException {
        synchronized (sections) {
        Object values = sections.get(sectionId);

        // A section is created only once, so selecting an existing id keeps its current values.
        // Default names match ignoring case, but the map key is the id exactly as given, so ids
        // that differ only in case make separate sections; unknown ids start empty.
        if (values == null) { // cria nova section
            HashMap tempHash = new HashMap();
            if (sectionId.equalsIgnoreCase("avConfiguration")) {
                tempHash.put("aspect.ratio", "0");
                tempHash.put("video.format", "0");
                tempHash.put("resolution", "0");
                tempHash.put("color.mode", "0");
                tempHash.put("audio.mode", "0");
                tempHash.put("volume", "16");
            } else if (sectionId.equalsIgnoreCase("installation")) {
                String[] zeros = {"0", "0", "0", "0", "0"}; // inicia valores com zero

                // All five channel lists start as the same array object holding five zeros.
                tempHash.put("channel.freq.list", zeros);

                tempHash.put("channel.name.list", zeros);

                tempHash.put("channel.block.list", zeros);

                tempHash.put("channel.fav.list", zeros);

                tempHash.put("channel.virtualch.list", zeros);

            } else if (sectionId.equalsIgnoreCase("navigator")) {
                tempHash.put("language.display", "*****");
                tempHash.put("transparency", "1");
                tempHash.put("banner.duration", "5");
                tempHash.put("parental.rate", "10");
                tempHash.put("current.pincode", "0000");
                tempHash.put("default.pincode", "0000");
                tempHash.put("clock.display.format", "date");
                tempHash.put("clock.display.time", "never");
                tempHash.put("first.init", "true");
            } else if (sectionId.equalsIgnoreCase("transparency")) {
                tempHash.put("level", "1");
            }
            sections.put(sectionId, tempHash);
        }
        }
        this.currentSection = sectionId;
    }

    public final synchronized int putValue(String id, String value) {
        if (this.currentSection == null) {
            return -1;
        }

        synchronized (sections) {
            HashMap newValues = (HashMap) sections.get(this.currentSection);
            newValues.put(id, value);
        }
        return 0;
    }

    public final synchronized int putValues(String id, String[] values) {
        if (this.currentSection == null) {
            return -1;
        }

        synchronized (sections) {
            HashMap newValues = (HashMap) sections.get(this.currentSection);
            newValues.put(id, values);
        }
        return 0;
    }

    /**
     * The stored value is cast to String, so reading a key that holds a String[] throws
     * ClassCastException; an absent key returns null.
     */
    public final String getValue(String index) {
        if (this.currentSection == null) {
            return null;
        }
        HashMap values = (HashMap) sections.get(this.currentSection);
        return (String) values.get(index);
    }

    public final String[] getValues(String index) {
        if (this.currentSection == null) {
            return null;
        }
        HashMap values = (HashMap) sections.get(this.currentSection);
        return (String[]) values.get(index);
    }

    public final String getElement2(int element_index) {
        throw new UnsupportedImplementationException(
                "Metodo nao suportado:::public final String getElement(int element_index);");
    }

    /**
     * Counts the keys in the selected section, defaults included; a fresh avConfiguration section
     * gives 6.
     */
    public final int getSize() {
        if (this.currentSection == null) {
            return 0;
        }
        HashMap values = (HashMap) sections.get(this.currentSection);
        return values.size();
    }

    public final synchronized int load() throws StoreStateException {
        return 0;
    }

    public final synchronized int save() {
        return 0;
    }
}
