/*
 * Resolves one locator to an SI object on the task thread and answers the requestor exactly once
 * along each path. A locator with no service id goes first to transport stream retrieval.
 * Otherwise the services the manager returns are scanned. An exact locator match returns the
 * service. A locator that extends a service's locator leads either to a separate component
 * retrieval thread or to a program event lookup on that service's schedule. When nothing matches,
 * the requestor gets DATA_UNAVAILABLE.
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
import javax.tv.service.SIRetrievable;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.TransportStreamCollection;

final class LocatorRetrieval
    implements SITask
{

    private final Locator locator;
    private final SIRequestor requestor;
    private final SIManagerImpl manager;

    LocatorRetrieval(SIManagerImpl siManager, Locator targetLocator, SIRequestor siRequestor)
    {
        manager = siManager;
        locator = targetLocator;
        requestor = siRequestor;
    }

    public void execute()
    {
        // Any locator that is not an SBTVDLocator fails this cast with ClassCastException on the
        // task thread, and the requestor is never answered.
        SBTVDLocator sbtvdlocator = (SBTVDLocator)locator;
        // A locator without a service id goes to the transport stream retrieval of the manager's
        // collection, whatever the service list holds. A failure is logged and answered below.
        if(sbtvdlocator.getServiceId() == -1)
        {
            // The manager's transport array must hold a TransportStreamCollection at index 1, or
            // the cast fails.
            TransportStreamCollection transportstreamcollection = (TransportStreamCollection)manager.getTransports()[1];
            try
            {
                transportstreamcollection.retrieveTransportStream(sbtvdlocator, requestor);
                // On success the collection now owns the answer to the requestor, so this task
                // must not send anything more.
                return;
            }
            catch(SecurityException securityexception)
            {
                Log.warning(securityexception.getMessage());
            }
            catch(InvalidLocatorException invalidlocatorexception)
            {
                Log.warning(invalidlocatorexception.getMessage());
            }
        }
        // Services are scanned in list order and the first service that matches decides the
        // result. For each service, equality is tested before extension.
        ServiceList serviceList = manager.filterServices(null);
        for(int i = 0; i < serviceList.size(); i++)
        {
            ServiceImpl serviceImpl = (ServiceImpl)serviceList.getService(i);
            SBTVDLocator serviceLocator = (SBTVDLocator)serviceImpl.getLocator();
            if(sbtvdlocator.equals(serviceLocator))
            {
                requestor.notifySuccess(new SIRetrievable[] {
                    serviceImpl
                });
                return;
            }
            // The substring match, ending at a delimiter, means the requested locator extends this
            // service's locator, for example by naming an event or components under it.
            if(ProgramScheduleImpl.extendsLocator(sbtvdlocator.toExternalForm(), serviceLocator.toExternalForm()))
            {
                int componentTags[] = sbtvdlocator.getComponentTags();
                if(componentTags != null && componentTags.length > 0)
                {
                    // The requested locator travels with the wrapped requestor. Starting a new
                    // thread frees the task thread at once, and the answer comes later from the
                    // ComponentRetriever.
                    FilteringRequestor filteringrequestor = new FilteringRequestor(manager, requestor, sbtvdlocator);
                    (new Thread(new ComponentRetriever(manager, serviceImpl, filteringrequestor))).start();
                    return;
                }
                ProgramSchedule programschedule = serviceImpl.getProgramSchedule();
               
                try
                {
                    programschedule.retrieveProgramEvent(sbtvdlocator, requestor);
                    return;
                }
                catch(SecurityException securityexception)
                {
                    // Both exceptions are reported as INSUFFICIENT_RESOURCES rather than
                    // DATA_UNAVAILABLE. The return ends the scan so the requestor gets no second
                    // answer.
                    requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
                    Log.warning("retrieveProgramEvent: SecurityException");
                    return;
                }
               
                catch(InvalidLocatorException invalidlocatorexception)
                {
                    requestor.notifyFailure(SIRequestFailureType.INSUFFICIENT_RESOURCES);
                    Log.warning("retrieveProgramEvent: InvalidLocatorException");
                    return;
                }
            }
        }

        // This is reached when no service matched. It is also reached when a locator with service
        // id -1 failed transport stream retrieval and then matched no service either.
        requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
    }
}
