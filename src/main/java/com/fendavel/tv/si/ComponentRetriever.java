/*
 * Runnable that, when run, asks its service details to retrieve their components for the filtering
 * requestor, and does nothing if either the details or the requestor is null.
 */
package com.fendavel.tv.si;

import javax.tv.service.navigation.ServiceDetails;

class ComponentRetriever
  implements Runnable
{
  private FilteringRequestor requestor = null;
  private ServiceDetails serviceDetails = null;
  private final SIManagerImpl manager;

  public ComponentRetriever(SIManagerImpl manager, ServiceDetails serviceDetails, FilteringRequestor requestor)
  {
    this.manager = manager;
    this.serviceDetails = serviceDetails;
    this.requestor = requestor;
  }

  public void run()
  {
    if ((this.serviceDetails == null) || (this.requestor == null)) {
      return;
    }
    this.serviceDetails.retrieveComponents(this.requestor);
  }
}
