/*
 * Orders ServiceNumber objects by ascending number. Comparing 5 with 12 returns -7, so 5 sorts
 * first.
 */
package com.fendavel.tv.si;

import java.util.Comparator;

import javax.tv.service.ServiceNumber;

final class ServiceNumberComparator
    implements Comparator
{

    private final ServiceListImpl serviceList;

    ServiceNumberComparator(ServiceListImpl servicelistimpl)
    {
        serviceList = servicelistimpl;
    }

    public int compare(Object first, Object second)
    {
        ServiceNumber firstNumber = (ServiceNumber)first;
        ServiceNumber secondNumber = (ServiceNumber)second;
        // Both arguments must implement ServiceNumber, or the casts above throw
        // ClassCastException.
        return firstNumber.getServiceNumber() - secondNumber.getServiceNumber();
    }
}
