/*
 * Runs a single polling thread that completes outstanding SI requests. submit pairs a new
 * SIRequest with a handler and stores them in a shared map. About every 300 ms, run asks each
 * handler whether it is complete and, if so, has it fire its event. Handlers that fire are
 * removed, and the rest are retried on the next pass.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRequest;

import com.fendavel.util.Log;

import java.util.HashMap;

public class SIRequestHelper extends Thread 
{
	private HashMap handlers;

	private boolean stopped = false;
	
	/**
	 * The thread starts as soon as the object is built, so submit can be called immediately.
	 */
	protected SIRequestHelper()
	{
		super("SIRequestHelper");
		handlers 	= new HashMap();
		start();
	}

	
	public static SIRequestHelper getInstance()
	{
		return RequestManagerHolder.getManager();
	}

	public  SIRequest submit(SIRequestHandler handler)
	{
		SIRequest request = new SIRequest();
			
		synchronized (handlers) {
			// When the handler refuses the request object, nothing is stored and the caller gets
			// null.
			if(!handler.setRequest(request))
			{
				Log.info("Couldn't set request object for handler " + handler);
				Log.info("Previous request =  " + handler.getRequest());
				return null;
			}
			
			handlers.put(request, handler);
		}
		
		return request;
	}
	
	public boolean cancel(SIRequest request)
	{
		boolean canceled;
		synchronized (handlers) {
			canceled = handlers.containsKey(request);
			
			if (canceled) {			
				handlers.remove(request);
			}
		}
		
		return canceled;
	}
	

	public void run()
	{
		while(!stopped) {
			
			// vamos iterar sobre todos os pedidos pendentes
			Object[] vals;
			synchronized (handlers) {
				// A snapshot is taken so that handlers run outside the lock, and submit and cancel
				// are not blocked by slow handlers.
				vals = handlers.values().toArray();
			}
			for(int i=0; i< vals.length; i++) {
				SIRequestHandler handler = (SIRequestHandler) vals[i];
				// A request is answered once: a handler that fired is dropped.
				if (handler.isRetrievalComplete() && handler.fireEvent()) {
					cancel(handler.getRequest());
				}
			}
			// sim... dormir para dar oportunidade as threads
			try { Thread.sleep(300); } catch(Exception e) {}
		}
	}
	

}
