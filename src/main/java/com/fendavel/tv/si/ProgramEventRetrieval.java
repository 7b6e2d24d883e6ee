/*
 * Finds the services whose id equals the locator's service id and asks each one's program schedule
 * to retrieve the event for the same requestor. If none has that id, the requestor gets
 * DATA_UNAVAILABLE.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.SITask;
import com.obrotix.sbtvd.si.ServiceImpl;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.ServiceList;

final class ProgramEventRetrieval
    implements SITask
{

    private final Locator locator;
    private final SIRequestor requestor;
    private final SIManagerImpl manager;

    ProgramEventRetrieval(SIManagerImpl siManager, Locator targetLocator, SIRequestor siRequestor)
    {
        manager = siManager;
        locator = targetLocator;
        requestor = siRequestor;
    }

    public void execute()
    {
        SBTVDLocator sbtvdlocator = (SBTVDLocator)locator;
        ServiceList serviceList = manager.filterServices(null);
        boolean matched = false;
        for(int i = 0; i < serviceList.size(); i++)
        {
            ServiceImpl serviceImpl = (ServiceImpl)serviceList.getService(i);
            // Only the service id is compared, and the loop does not stop at a match. If two
            // services share id 5, both schedules receive the request with the same requestor.
            if(serviceImpl.getServiceID() != sbtvdlocator.getServiceId())
                continue;
            matched = true;
            ProgramSchedule programschedule = serviceImpl.getProgramSchedule();
            try
            {
                programschedule.retrieveProgramEvent(locator, requestor);
            }
            catch(SecurityException securityexception)
            {
                // A rejected lookup is answered with INSUFFICIENT_RESOURCES, and the scan then
                // goes on to later services.
                requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
                Log.warning("retrieveProgramEvent: SecurityException");
            }
            catch(InvalidLocatorException invalidlocatorexception)
            {
                requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
                Log.warning("retrieveProgramEvent: InvalidLocatorException");
            }
        }

        // matched is set before the lookup, so a service whose lookup threw still counts as
        // matched, and no DATA_UNAVAILABLE follows its failure.
        if(!matched)
            requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
    }
}
