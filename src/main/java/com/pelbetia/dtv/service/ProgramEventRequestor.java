package com.pelbetia.dtv.service;

import javax.tv.service.SIManager;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.Service;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.ServiceDetails;

/**
 * A helper class to retrieve details asynchronously from a Service and a
 * ProgramEvent.
 * 
 */
class ProgramEventRequestor implements SIRequestor {

    ProgramEvent programEvent = null;

    /**
     * Each requestor has its own lock object. The lookup waits on it, and the callbacks notify it.
     */
    Integer lock = new Integer(0);

    /**
     * Call this method to start retrieval of details from a service.
     * 
     * @param service
     */
    void retrieveDetails(Service service) {
        // If the request cannot be started, the exception is dropped and no callback follows, so
        // the waiting caller gets null after its timeout.
        try {
            SIManager siManager = SIManager.createInstance();
            siManager.retrieveServiceDetails(service.getLocator(), this);
        } catch (Exception e) {
        }
    }

    /**
     * Replies arrive in two stages. Service details trigger a second request with this same
     * requestor, and only the program event reply wakes the caller.
     */
    public void notifySuccess(SIRetrievable[] array) {
        if (array[0] instanceof ServiceDetails) {
            ServiceDetails details = (ServiceDetails) array[0];
            ProgramSchedule schedule = details.getProgramSchedule();
            // With no schedule, nobody is notified and the caller waits for the full timeout.
            if (schedule != null) {
                schedule.retrieveCurrentProgramEvent(this);
            }
        } else if (array[0] instanceof ProgramEvent) {
            synchronized (lock) {
                programEvent = (ProgramEvent) array[0];
                lock.notify();
            }
        }
    }
    public void notifyFailure(SIRequestFailureType sIRequestFailureType) {
        // request failed so notify the waiting caller immediately
        // that there is no program event
        programEvent = null;
        synchronized (lock) {
            lock.notify();
        }
    }
}
