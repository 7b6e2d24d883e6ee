/*
 * Asks every service whose id equals the locator's service id to retrieve its details for the
 * requestor, and reports DATA_UNAVAILABLE when no service has that id.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.obrotix.sbtvd.si.SITask;
import com.obrotix.sbtvd.si.ServiceImpl;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.navigation.ServiceList;

final class ServiceDetailsRetrieval
    implements SITask
{

    private final SBTVDLocator locator;
    private final SIRequestor requestor;
    private final SIManagerImpl manager;

    ServiceDetailsRetrieval(SIManagerImpl siManager, SBTVDLocator sbtvdLocator, SIRequestor siRequestor)
    {
        manager = siManager;
        locator = sbtvdLocator;
        requestor = siRequestor;
    }

    public void execute()
    {
        ServiceList serviceList = manager.filterServices(null);
        boolean matched = false;
        for(int i = 0; i < serviceList.size(); i++)
        {
            ServiceImpl serviceImpl = (ServiceImpl)serviceList.getService(i);
            // Only the service id is compared, and the loop does not stop at a match. Each service
            // sharing the id calls retrieveDetails with the same requestor.
            if(serviceImpl.getServiceID() == locator.getServiceId())
            {
                matched = true;
                serviceImpl.retrieveDetails(requestor);
            }
        }

        if(!matched)
            requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
    }
}
