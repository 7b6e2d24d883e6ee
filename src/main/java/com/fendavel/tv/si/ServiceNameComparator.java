package com.fendavel.tv.si;

import java.util.Comparator;

import javax.tv.service.Service;

final class ServiceNameComparator
    implements Comparator
{

    private final ServiceListImpl manager;

    ServiceNameComparator(ServiceListImpl servicelistimpl)
    {
        manager = servicelistimpl;
    }

    /**
     * Uses case-sensitive String order, so "Zeta" sorts before "alpha". A null name throws
     * NullPointerException.
     */
    public int compare(Object obj, Object obj1)
    {
        Service service = (Service)obj;
        Service service1 = (Service)obj1;
        return service.getName().compareTo(service1.getName());
    }
}
