/*
 * Callback that receives each section as a TextBuffer.
 */
package com.obrotix.sbtvd.si;

public interface SectionListener {
    void onSection(TextBuffer section);
}
