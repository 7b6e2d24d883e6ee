package com.pelbetia.astro.tv.service.selection;

import com.pelbetia.astro.collector.ResourceCollector;

/**
 * Releasing this collector destroys the adapter, which closes its Player.
 */
final class ServiceMediaHandlerCollector extends ResourceCollector
{
  private final ServiceMediaHandlerAdapter adapter;

  ServiceMediaHandlerCollector(final ServiceMediaHandlerAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void release()
  {
    adapter.destroy();
  }
}
