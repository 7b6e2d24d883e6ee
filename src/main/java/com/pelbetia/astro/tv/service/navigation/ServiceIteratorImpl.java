package com.pelbetia.astro.tv.service.navigation;

import java.util.NoSuchElementException;

import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;

/**
 * Iterates over a service list. The position lies between two services: nextService returns the
 * one after it, previousService the one before it. A new iterator starts at the beginning.
 */
public class ServiceIteratorImpl implements ServiceIterator
{
	private ServiceList list;
	private int position = 0;

	public ServiceIteratorImpl(ServiceList list)
	{
		this.list = list;
	}

	public void toBeginning()
	{
		position = 0;
	}

	public void toEnd()
	{
		position = list.size();
	}

	public Service nextService() throws NoSuchElementException
	{
		if (!hasNext())
			throw new NoSuchElementException("no next service");
		return list.getService(position++);
	}

	public Service previousService() throws NoSuchElementException
	{
		if (!hasPrevious())
			throw new NoSuchElementException("no previous service");
		return list.getService(--position);
	}

	public boolean hasNext()
	{
		return position < list.size();
	}

	public boolean hasPrevious()
	{
		return position > 0;
	}
}
