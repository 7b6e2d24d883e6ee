/*
 * Searches the service contexts offered by a service selector. One method finds the first context
 * whose service has content with an active content handler. The other finds a context by service
 * id and tells the selector to select it. Both skip null contexts and services, and both return a
 * null pointer when nothing qualifies.
 */
package com.pelbetia.astro.selector;

import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServiceContextPtrVector;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceContentPtrVector;

public class ServiceContextSelector {

    public static IServiceContextPtr findFirstPlayableContext(IServiceSelectorPtr selector) {
        IServiceContextPtrVector serviceContexts = selector.getAvailableServiceContexts();
        for (int i = 0; i < serviceContexts.size(); i++) {      
            // The context returned is this clone, not the vector's own element.
            IServiceContextPtr context = serviceContexts.get(i).clone_ptr();
            if (context == null || context.isNull()) {
                continue;
            }
            IServicePtr servicePtr = context.getService().clone_ptr();
            if (servicePtr == null || servicePtr.isNull()) {
                continue;
            }
            
            // The contents come from a new getService call rather than from the cloned service
            // pointer checked above.
            ServiceContentPtrVector contents = context.getService().getAllContentsVtr();
            for (int j = 0; j < contents.size(); j++) {
                ServiceContentPtr content = contents.get(j);
                content = content.clone_ptr();
                if (content == null || content.isNull()) {
                    continue;
                }
                // A context counts as playable as soon as any one of its contents has a current
                // content handler; later contexts are not examined.
                if (!content.getCurrentServiceContentHandler().isNull()) {
                    return context;
                }
            }
        }
        return IServiceContextPtr.create_null_ptr();
    }
    
    
    /** Selects the context whose service has the given id; returns a null pointer when none has. */
    public static IServiceContextPtr selectServiceById(IServiceSelectorPtr selector, String id) {
        IServiceContextPtrVector serviceContexts = selector.getAvailableServiceContexts();
        
        IServiceContextPtr selected = IServiceContextPtr.create_null_ptr();
        for (int i = 0; i < serviceContexts.size(); i++) {      
            IServiceContextPtr context = serviceContexts.get(i).clone_ptr();
            if (context == null || context.isNull()) {
                continue;
            }
            if (context.getService() == null || context.getService().isNull()) {
                continue;
            }
            // The first id match wins, ignoring case; a null id never matches.
            if (context.getService().getId() != null && context.getService().getId().equalsIgnoreCase(id)) {
                selected = context;
                // Selection happens here as a side effect, before the context is returned, and
                // only for the first match.
                selector.selectServiceContext(selected);
                break;
            }
        }
        
        return selected;
    }
}
