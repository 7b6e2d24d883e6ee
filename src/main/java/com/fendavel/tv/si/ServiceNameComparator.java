/*
 * Orders Service objects by name with case-sensitive String.compareTo, so "Zeta" sorts before
 * "alpha".
 */
package com.fendavel.tv.si;

import java.util.Comparator;

import javax.tv.service.Service;

final class ServiceNameComparator
    implements Comparator
{

    private final ServiceListImpl serviceList;

    ServiceNameComparator(ServiceListImpl servicelistimpl)
    {
        serviceList = servicelistimpl;
    }

    public int compare(Object first, Object second)
    {
        Service firstService = (Service)first;
        Service secondService = (Service)second;
        // Both services must have non-null names, or this throws NullPointerException.
        return firstService.getName().compareTo(secondService.getName());
    }
}
