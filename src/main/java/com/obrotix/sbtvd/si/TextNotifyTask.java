/*
 * Reports an event's short description to a JavaTV SIRequestor as one ProgramEventDescriptionImpl,
 * or notifies DATA_UNAVAILABLE when the description is null or empty.
 */
package com.obrotix.sbtvd.si;

import com.fendavel.tv.si.ProgramEventDescriptionImpl;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

final class TextNotifyTask implements SITask {

    private final SIRequestor requestor;

    private final EventInformation owner;

    TextNotifyTask(EventInformation owner, SIRequestor requestor) {
        this.owner = owner;
        this.requestor = requestor;
    }

    public void execute() {
        SIRetrievable data;
        // The null test comes first so length() is never called on null; a single character is
        // enough for success.
        if (EventInformation.shortDescriptionOf(owner) == null
                || EventInformation.shortDescriptionOf(owner).length() <= 0) {
            requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
        } else {
            data = new ProgramEventDescriptionImpl(EventInformation
                    .shortDescriptionOf(owner));
            requestor.notifySuccess(new SIRetrievable[] { data });
        }
    }

}
