/*
 * Holds one service description text, unchanged after construction and returned exactly as given.
 */
package com.fendavel.tv.si;

import javax.tv.service.navigation.ServiceDescription;

public class ServiceDescriptionImpl extends SIRetrievableBase
    implements ServiceDescription
{

    private String serviceDescription;

    public ServiceDescriptionImpl(String s)
    {
        serviceDescription = s;
    }

    public String getServiceDescription()
    {
        return serviceDescription;
    }
}
