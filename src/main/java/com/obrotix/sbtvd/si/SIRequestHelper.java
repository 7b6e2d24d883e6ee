package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRequest;

import com.fendavel.util.Log;

import java.util.HashMap;

/**
 * One polling thread that fires every registered handler whose retrieval is complete.
 */
public class SIRequestHelper extends Thread 
{
	private HashMap handlers;

	private boolean stopped = false;
	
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
			// If setRequest refuses, the handler is not registered and null is returned.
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
		boolean canceled = handlers.containsKey(request);
		
		if (canceled) {			
			synchronized (handlers) {
				handlers.remove(request);
			}
		}
		
		return canceled;
	}
	

	public void run()
	{
		while(!stopped) {
			
			// vamos iterar sobre todos os pedidos pendentes
			Object[] vals = handlers.values().toArray();
			for(int i=0; i< vals.length; i++) {
				SIRequestHandler handler = (SIRequestHandler) vals[i];
				// Nothing here removes a handler. A complete one is fired on every pass until
				// cancel removes it.
				if (handler.isRetrievalComplete()) {
					handler.fireEvent();
				}
			}
			// sim... dormir para dar oportunidade as threads
			try { Thread.sleep(300); } catch(Exception e) {}
		}
	}
	

}
