/*
 * Static helpers that reach the native service context of the running Xlet and use it to select,
 * stop and list that service's contents. Many methods begin at getJavaContextProxy, which finds an
 * XletClassLoader for the current thread or its thread group and clones its context proxy. From
 * that proxy, the running-context pointer gives the service context, the application and the
 * resource client. selectServices compares the active content URIs with the requested ones, stops
 * the surplus ones first and then starts the missing ones. findCurrentService maps the selector's
 * current service onto a JavaTV Service by name.
 */
package com.pelbetia.astro.selector;

import br.org.sbtvd.net.SBTVDLocator;

import com.pelbetia.astro.ContentDataVector;
import com.pelbetia.astro.IContentDataPtr;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IResourceClientPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceContentHandlerPtr;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.JavaAppRunningContext;
import com.pelbetia.astro.JavaAppRunningContextPtr;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceContentPtrVector;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.fendavel.util.Log;
import com.pelbetia.astro.xlet.XletClassLoader;

import java.util.ArrayList;
import java.util.List;

import javax.tv.locator.Locator;
import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceList;

public class ServiceSelectionHelper
{
    public ServiceSelectionHelper()
    {
    }

    /**
     * Each call builds a new helper; the class keeps no state, so instances are interchangeable.
     */
    public static ServiceSelectionHelper getInstance()
    {
        return new ServiceSelectionHelper();
    }

    /**
     * Stops the content the uri names in the current service context.
     */
    public void stop(String uri)
    {
        // This goes through getJavaContextProxy, so it throws RuntimeException when no
        // XletClassLoader can be found.
        currentServiceContext().stop(uri);
    }

    public static IServiceContextPtr currentServiceContext()
    {
        return fetchServiceContext();
    }

    public static IServiceContentHandlerPtr getContentHandler(String ipType)
    {
        IServiceContentHandlerPtr contentHandlerPtr = null;
        IServiceContextPtr serviceContext = currentServiceContext();
        // When the context is missing or empty, callers get a null-pointer wrapper rather than
        // Java null, so they must check isNull() on the result.
        if(serviceContext == null || serviceContext.isNull()) {
            Log.error("getServiceContext() failed");
            return IServiceContentHandlerPtr.create_null_ptr();
        } else {
            contentHandlerPtr = serviceContext.getContentHandler(ipType);
            return contentHandlerPtr;
        }
    }

    public static IServiceContextPtr fetchServiceContext()
    {
        JavaContextProxyPtr contextProxy = getJavaContextProxy();
        // Chain: class-loader proxy, then running context, then its service context.
        IServiceContextPtr serviceContext = contextProxy.getJavaAppRunningContextPtr().getServiceContext();
        return serviceContext;
    }

    public static long getServiceTimestamp()
    {
        IServiceContextPtr serviceContext = fetchServiceContext();
        // The result is whatever ServiceContextPtrAccess.getPointer yields for the freshly fetched
        // service context.
        long serviceTimestamp = ServiceContextPtrAccess.getPointer(serviceContext);
        return serviceTimestamp;
    }

    public static boolean hasComponentInCurrentEvent(IServiceContextPtr contextPtr, Locator locator)
    {
        // locator must be an SBTVDLocator, or this cast throws ClassCastException. Only the first
        // component tag is compared. The result is false when there are no tags, the context is
        // missing, there is no current event, or no event content carries that tag.
        SBTVDLocator sbtvdLocator = (SBTVDLocator)locator;
        if(sbtvdLocator.getComponentTags() != null && sbtvdLocator.getComponentTags().length != 0) {
            int componentTag = sbtvdLocator.getComponentTags()[0];
            if(contextPtr != null && !contextPtr.isNull()) {
                IServicePtr servicePtr = contextPtr.getService();
                if(servicePtr == null || servicePtr.isNull())
                    throw new IllegalStateException("contextPtr.getService() returned a null ServicePtr");
                
                // The service id is parsed as hexadecimal, so an id of "1a" looks up service 26.
                // The lookup uses the original network id, the transport stream id and the service
                // id, then takes that service's current event. A non-hex id throws
                // NumberFormatException.
                IEventDataPtr eventDataPtr = ISIBase.getInstance().retrieveService(servicePtr.getMPTransportStream().getOriginalNetworkId(), servicePtr.getMPTransportStream().getTransportStreamId(), Integer.parseInt(servicePtr.getId(), 16)).getCurrentEvent();
                
                if(eventDataPtr == null || eventDataPtr.isNull())
                    return false;

                ContentDataVector contentDataVector = new ContentDataVector();
                // getEventContents fills the vector passed in, which serves as an out-parameter.
                eventDataPtr.getEventContents(contentDataVector);
                
                if(contentDataVector.size() <= 0L) {
                    return false;
                }
                
                for(int i = 0; i < contentDataVector.size(); i++) 
                {
                    IContentDataPtr contentDataPtr = contentDataVector.get(i);
                    if(contentDataPtr != null && !contentDataPtr.isNull() && contentDataPtr.getComponentTag() == componentTag)
                        return true;
                }

                return false;
            } 
            else
            {
                return false;
            }
        } 
        else
        {
            return false;
        }
    }

    public static List listActiveServiceUris(IServiceContextPtr contextPtr)
    {
        Log.debug("retrieveActiveServiceComponents () ");
        ArrayList list = new ArrayList();
        if(contextPtr == null || contextPtr.isNull())
            return list;
        
        IServicePtr servicePtr = contextPtr.getService();
        if(servicePtr == null || servicePtr.isNull())
            throw new IllegalStateException("contextPtr.getService() returned a null ServicePtr");
       
       ServiceContentPtrVector serviceContentPtrVector = servicePtr.getAllContentsVtr();
       for(int i = 0; i < serviceContentPtrVector.size(); i++) 
       {
           ServiceContentPtr contentPtr = serviceContentPtrVector.get(i);
           if(contentPtr != null && !contentPtr.isNull()) 
           {
               IServiceContentHandlerPtr contentHandler = contentPtr.getCurrentServiceContentHandler();
               if(contentHandler != null && !contentHandler.isNull())
               {
                   // Contents with no current handler were skipped above. Of the rest, only video,
                   // audio and CDsmcc contents are listed.
                   boolean isSelectable = contentPtr.isVideo() || contentPtr.isAudio() || contentPtr.isCDsmcc();
                   if(isSelectable)
                       list.add("sbtvd-ts://" + contentPtr.getId());
               }
            }
        }

        return list;
    }

    /**
     * Applies the same filter as listActiveServiceUris but returns the content pointers
     * themselves. The pointers are cloned before filtering.
     */
    public static List listMediaContents(IServiceContextPtr contextPtr)
    {
        ArrayList result = new ArrayList();
        if(contextPtr == null || contextPtr.isNull())
            return result;
        IServicePtr servicePtr = contextPtr.getService().clone_ptr();
        if(servicePtr == null || servicePtr.isNull())
            throw new IllegalStateException("contextPtr.getService() returned a null ServicePtr");
        
        ServiceContentPtrVector serviceContentPtrVector = servicePtr.getAllContentsVtr();
        
        // The native vector size is cast to int to size the array.
        ServiceContentPtr[] contentPtr = new ServiceContentPtr[(int)serviceContentPtrVector.size()];
        for(int i = 0; i < contentPtr.length; i++)
        {
            contentPtr[i] = serviceContentPtrVector.get(i).clone_ptr();
        }

        for(int i = 0; i < contentPtr.length; i++ ) 
        {
            ServiceContentPtr current = contentPtr[i];
            if(current != null && !current.isNull()) 
            {
                IServiceContentHandlerPtr contentHandler = current.getCurrentServiceContentHandler().clone_ptr();
                if(contentHandler != null && !contentHandler.isNull())
                {
                    boolean isSelectable = current.isVideo() || current.isAudio() || current.isCDsmcc();
                    if(isSelectable)
                        result.add(current);
                }
            }
        }
        return result;
    }

    public static void selectServices(IServiceContextPtr contextPtr, List uris)
    {
        Log.trace("select () ");
         List previouseURIs = listActiveServiceUris(contextPtr);
         List urisToStop = subtractList(previouseURIs, uris);
         for(int i = 0; i < urisToStop.size(); i++) 
         {
             contextPtr.stop((String)urisToStop.get(i));
             previouseURIs.remove(urisToStop.get(i));
         }

         List urisToStart = subtractList(uris, previouseURIs);
         for(int i = 0; i < urisToStart.size(); i++) 
         {
             startServiceByUri(contextPtr, (String)urisToStart.get(i));
         }

    }

    /**
     * Returns the elements of listToSubtract that listToSubtractFrom does not contain, compared
     * with equals, keeping their order and duplicates. Each element costs a linear contains scan.
     */
    private static List subtractList(List listToSubtract, List listToSubtractFrom)
    {
        ArrayList result = new ArrayList();
        for(int i = 0; i < listToSubtract.size(); i++) 
        {
            Object elementToSubtract = listToSubtract.get(i);
            if(!listToSubtractFrom.contains(elementToSubtract))
                result.add(elementToSubtract);
        }
        return result;
    }

    public static ServiceContentPtr getServiceContentByUri(IServiceContextPtr contextPtr, String uri)
    {
        // uri is the bare content id here; the scheme is prepended, giving the same form
        // listActiveServiceUris builds.
        return contextPtr.getServiceContent("sbtvd-ts://" + uri);
    }


    public static void startServiceByUri(IServiceContextPtr contextPtr, String uri)
    {
        Log.trace("start() 1");
        // uri is passed unchanged. The resource client is a null pointer if no running context exists.
        contextPtr.start(uri, getResourceClient());
    }

    public static void startServiceContent(IServiceContextPtr contextPtr, ServiceContentPtr contentPtr)
    {
        Log.debug("start() 2");
        // Uses the same resource client lookup as startServiceByUri, so a missing running context
        // passes a null pointer.
        contextPtr.start(contentPtr, getResourceClient());
    }

    /**
     * Returns a null pointer when the running context pointer is null or empty. A missing class
     * loader throws instead, via getJavaContextProxy.
     */
    public static IResourceClientPtr getResourceClient()
    {
        JavaAppRunningContextPtr appRunningContextPtr = getJavaContextProxy().getJavaAppRunningContextPtr();
        if(appRunningContextPtr == null || appRunningContextPtr.isNull())
        {
            Log.error("JavaAppRunningContextPtr is null");
            return IResourceClientPtr.create_null_ptr();
        }
        // The running context itself serves as the resource client, cast to that interface.
        return JavaAppRunningContext.static_pointer_cast_to_IResourceClient(appRunningContextPtr);
    }

    public static boolean hasApplicationComponentTag()
    {
        boolean hasComponentTag = false;
        JavaContextProxyPtr contextProxy = getJavaContextProxy();
        if(contextProxy != null)
        {
            JavaAppRunningContextPtr appRunningContextPtr = contextProxy.getJavaAppRunningContextPtr();
            int componentTag = appRunningContextPtr.getApplication().getComponentTag();
            hasComponentTag = componentTag != 0;
        }
        return hasComponentTag;
    }

    public static String getApplicationName()
    {
        String name = "0";
        try {
            String appId = getJavaContextProxy().getJavaAppRunningContextPtr().getApplication().getApplicationIdentifier();
            if(appId != null)
            {
                int pos = appId.lastIndexOf('.');
                if(pos > 0)
                    name = appId.substring(pos + 1);
                else
                    name = appId;
            }
        }catch(Exception ex){};
        return name;
    }

    public static String getApplicationPackage()
    {
        String name = "0";
        
        try {
            String appId = getJavaContextProxy().getJavaAppRunningContextPtr().getApplication().getApplicationIdentifier();
            if(appId != null)
            {
                int pos = appId.lastIndexOf('.');
                if(pos > 0)
                    name = appId.substring(0, pos);
            }
        } catch (Exception ex) {};
        return name;

    }

    public static String getApplicationIdentifier()
    {
        JavaContextProxyPtr contextProxy = getJavaContextProxy();
        JavaAppRunningContextPtr appRunningContextPtr = contextProxy.getJavaAppRunningContextPtr();
        return appRunningContextPtr.getApplication().getApplicationIdentifier();
}

    public static JavaContextProxyPtr getJavaContextProxy()
    {
        XletClassLoader xletClassLoader = findXletClassLoader();
        if (xletClassLoader != null) {
            return xletClassLoader.getJavaContextProxy().clone_ptr();
        } else 
        {
            String errMsg = "Current thread (" + Thread.currentThread().getName() + ") and classloader (" + (xletClassLoader!=null?xletClassLoader.getClass().getName():"null") + ") " + " are not valid instances.";
            Log.error(errMsg);
            throw new RuntimeException(errMsg);
    }
}

    public static XletClassLoader findXletClassLoader()
    {
        XletClassLoader xletClassLoader = null;
        ClassLoader origClassLoader = Thread.currentThread().getContextClassLoader();
        if (origClassLoader instanceof XletClassLoader) {
            xletClassLoader = (XletClassLoader) origClassLoader;
        } else {
            // Fall back to the last thread of the group whose context class loader is an XletClassLoader
            ThreadGroup tg = Thread.currentThread().getThreadGroup();
            if (tg != null) {
                // activeCount is only an estimate, so enumerate may leave trailing nulls, which
                // the loop skips, and threads beyond the array's length are not seen.
                Thread[] threadList = new Thread[tg.activeCount()];
                tg.enumerate(threadList);
                if (threadList != null) {
                    for (int i=0;i<threadList.length;i++) {
                        if (threadList[i] != null && threadList[i].getContextClassLoader() instanceof XletClassLoader) {
                            xletClassLoader = (XletClassLoader) threadList[i].getContextClassLoader();
                        }
                    }
                }
            }
        }      

        return xletClassLoader;
    }
    public static Service findCurrentService()
    {
        IServiceSelectorPtr serviceSelector = ServiceSelectorFactory.createServiceSelector();
        if(null!= serviceSelector && !serviceSelector.isNull())
        {
            IServiceContextPtr crtCtxPtr = serviceSelector.getCurrentService();
            if(crtCtxPtr!=null && !crtCtxPtr.isNull())
            {

                IServicePtr servicePtr = crtCtxPtr.getService();

                if(null==servicePtr || servicePtr.isNull())
                {
                	//current service is not a regular service
                	return null;
                }

                SIManager siMgr = SIManager.createInstance();

                // A null filter asks SIManager for all services it knows.
                ServiceList serviceList = siMgr.filterServices( null );

                for(int i=0;i<serviceList.size();i++)
                {
                    Service crtService  = serviceList.getService( i );

                    String crtSvcId = crtService.getName();

                    // The native service id is compared with each JavaTV service name, ignoring
                    // case.
                    if (crtSvcId.equalsIgnoreCase(servicePtr.getId()))
                    {
                        return crtService;
                    }
                }
            }
        }
        return null;
    }
}
