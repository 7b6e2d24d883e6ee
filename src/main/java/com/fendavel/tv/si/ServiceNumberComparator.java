package com.fendavel.tv.si;

import java.util.Comparator;

import javax.tv.service.ServiceNumber;

final class ServiceNumberComparator
    implements Comparator
{

    private final ServiceListImpl manager;

    ServiceNumberComparator(ServiceListImpl servicelistimpl)
    {
        manager = servicelistimpl;
    }

    /**
     * Orders by ascending service number through the difference: 5 against 12 gives -7, so 5 sorts
     * first.
     */
    public int compare(Object obj, Object obj1)
    {
        ServiceNumber servicenumber = (ServiceNumber)obj;
        ServiceNumber servicenumber1 = (ServiceNumber)obj1;
        return servicenumber.getServiceNumber() - servicenumber1.getServiceNumber();
    }
}
