/*
 * Holds one program event description text, unchanged after construction and returned exactly as
 * given, including null.
 */
package com.fendavel.tv.si;

import javax.tv.service.guide.ProgramEventDescription;

public class ProgramEventDescriptionImpl extends SIRetrievableBase
    implements ProgramEventDescription
{

    private String programEventDescription;

    public ProgramEventDescriptionImpl(String s)
    {
        programEventDescription = s;
    }

    public String getProgramEventDescription()
    {
        return programEventDescription;
    }
}
