/*
 * An entry tied to an owning handler, holding a section filter node link and a timestamp that
 * starts at -1.
 */
package com.obrotix.sbtvd.si;

public class TimedEntry
{
    private final SIInformationHandler owner;

    public TimedEntry(SIInformationHandler parent )
    { 
        this.owner = parent;
        timestamp = -1;
    }

    SectionFilterNode link;
    long timestamp;
}
