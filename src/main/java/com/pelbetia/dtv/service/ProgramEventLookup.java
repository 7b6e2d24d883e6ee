package com.pelbetia.dtv.service;

import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.guide.ProgramEvent;
import javax.tv.service.navigation.ServiceList;

/**
 * Given a service, obtains a handle to the corresponding program event object.
 * 
 * 
 */
public class ProgramEventLookup {

    // waiting time for the signal from the request to complete so we do
    // not attempt to wait forever
    private static int timeoutMillis = 2000;

    /**
     * Return the Service instance having the lowest number in hex.
     * 
     * @return Service
     */
    public static Service findLowestNumberedService() {
        // A null filter lists every service.
        SIManager siManager = SIManager.createInstance();
        ServiceList services = siManager.filterServices(null);
        Service lowestService = null;
        if (services != null) {
            for (int index = 0; index < services.size(); index++) {
                Service service = services.getService(index);
                if (lowestService == null) {
                    lowestService = service;
                } else {
                    // Names are read as hexadecimal, so "1A" (26) is lower than "20" (32). A name
                    // that is not hex throws NumberFormatException. On a tie the earlier service
                    // is kept, and an empty list gives null.
                    if (Integer.parseInt(service.getName(), 0x10)
                                    < Integer.parseInt(lowestService.getName(), 
                                                       0x10)) {
                        lowestService = service;
                    }
                }
            }
        }
        return lowestService;
    }
    

    /**
     * Return current ProgramEvent of the lowest numbered service. This is a
     * convenience function.
     * 
     * @return ProgramEvent
     */
    public static ProgramEvent getCurrentProgramEvent() {
        // try to get details from the lowest numbered service
        Service runningService = findLowestNumberedService();
        // A null service gives a null program event.
        return getProgramEvent(runningService);
    }

    /**
     * Return ProgramEvent for a given service.
     * 
     * @param service Service
     * @return ProgramEvent
     */
    public static ProgramEvent getProgramEvent(Service service) {
        ProgramEvent programEvent = null;
        if (service != null) {
            ProgramEventRequestor programEventRequestor = new ProgramEventRequestor();
            // start the request and wait for the requestor to signal,
            // at most timeoutMillis
            synchronized (programEventRequestor.lock) {
                try {
                    programEventRequestor.retrieveDetails(service);
                    // This returns on notify, on timeout, or on a spurious wakeup. In every case
                    // the event read below may still be null.
                    programEventRequestor.lock.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            programEvent = programEventRequestor.programEvent;
        }
        return programEvent;
    }
}
