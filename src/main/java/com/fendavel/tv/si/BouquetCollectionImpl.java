/*
 * Serves bouquet lookups and bouquet change listeners for one transport. Each retrieval wraps a
 * new task in an SIRequestImpl, queues it on the shared SIHandlerQueue singleton and returns the
 * request at once, so the answer reaches the requestor later from whatever runs the queue. The
 * listener Vector is the only state here. It is shared by the add and remove calls and by the
 * static dispatcher that a task calls with the bouquets it found.
 */
package com.fendavel.tv.si;

import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.transport.Bouquet;
import javax.tv.service.transport.BouquetChangeEvent;
import javax.tv.service.transport.BouquetChangeListener;
import javax.tv.service.transport.BouquetCollection;

import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.obrotix.sbtvd.si.SIRequestImpl;
import com.pelbetia.astro.security.PermissionChecker;
import com.pelbetia.astro.tv.locator.AstroTvLocator;

public class BouquetCollectionImpl extends TransportImpl
    implements BouquetCollection
{

    /**
     * Null is rejected, but duplicates are not. A listener added twice is notified twice, and
     * Vector.remove(Object) drops only its first occurrence.
     */
    private Vector listeners;

    public BouquetCollectionImpl()
    {
        listeners = new Vector();
    }

    public void addBouquetChangeListener(BouquetChangeListener bouquetchangelistener)
    {
        if(bouquetchangelistener == null)
            throw new NullPointerException("listener is null!");
        listeners.add(bouquetchangelistener);
    }

    public void removeBouquetChangeListener(BouquetChangeListener bouquetchangelistener)
    {
        if(bouquetchangelistener == null)
            throw new NullPointerException("listener is null!");
        listeners.remove(bouquetchangelistener);
    }

    public SIRequest retrieveBouquets(SIRequestor sirequestor)
    {
        if(sirequestor == null)
            throw new NullPointerException("requestor is null!");
        SIHandlerQueue siHandlerQueue = SIHandlerQueue.getInstance();
        SIRequestImpl sirequestimpl = new SIRequestImpl(siHandlerQueue);
        BouquetListTask bouquetListTask = new BouquetListTask(this, sirequestor);
        siHandlerQueue.enqueue(bouquetListTask);
        sirequestimpl.setTask(bouquetListTask);
        sirequestimpl.setRequestor(sirequestor);
        return sirequestimpl;
    }

    public SIRequest retrieveBouquet(Locator locator, SIRequestor sirequestor)
        throws InvalidLocatorException, SecurityException
    {
        if(sirequestor == null)
            throw new NullPointerException("requestor is null!");
       
        // The returned locator is discarded, so this call matters only for any exception it raises
        // before the permission check runs.
        AstroTvLocator.createFromLocator(locator);
       
        // A failed read check throws SecurityException before anything is queued, so no request
        // object exists for that locator.
        if(!PermissionChecker.canRead(locator))
            throw new SecurityException("Locator " + locator.toExternalForm() + " does not have read permission");
        else
        {
            SIHandlerQueue siHandlerQueue = SIHandlerQueue.getInstance();
            SIRequestImpl sirequestimpl = new SIRequestImpl(siHandlerQueue);
            BouquetByLocatorTask bouquetByLocatorTask = new BouquetByLocatorTask(this, locator, sirequestor);
            siHandlerQueue.enqueue(bouquetByLocatorTask);
            sirequestimpl.setTask(bouquetByLocatorTask);
            sirequestimpl.setRequestor(sirequestor);
            return sirequestimpl;
        }
    }

    /**
     * Sends one ADD event per bouquet to every listener, on the thread running the task.
     */
    static void dispatchBouquetChanges(BouquetCollectionImpl collection, Bouquet[] list)
    {
        // Listeners are copied first, so one that adds or removes listeners inside notifyChange
        // does not disturb the loop. For example, with 2 bouquets and 3 listeners, 6 separate
        // events go out, and every listener gets bouquet 0 before any listener gets bouquet 1.
        Object[] snapshot = collection.listeners.toArray();
        for(int i = 0; i < list.length; i++)
            for(int j = 0; j < snapshot.length; j++)
                ((BouquetChangeListener)snapshot[j]).notifyChange(new BouquetChangeEvent(collection, SIChangeType.ADD, list[i]));
    }
}
