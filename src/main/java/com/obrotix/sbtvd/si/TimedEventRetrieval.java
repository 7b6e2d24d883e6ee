package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SINotInCacheEvent;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;

import com.pelbetia.astro.EventDataVector;
import com.pelbetia.astro.IEventDataPtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.fendavel.util.Log;

import java.util.Date;

/**
 * Posts the owner's events that overlap the window: window 100–200 keeps 50–250 and 150–300 but
 * drops 20–80.
 */
final class TimedEventRetrieval implements SITask {
	
	private final Date startTime; 
	private final Date endTime;
	private final Object userData;
	private final SIRequestImpl source;
	private final SIRetrievalListener listener;
	private final ServiceImpl owner;
	
	TimedEventRetrieval(	ServiceImpl owner,
							Date startTime, 
							Date endTime, 
							Object userData,
							SIRequestImpl source,
							SIRetrievalListener listener
						)
	{
		this.owner = owner;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userData = userData;
		this.source = source;
		this.listener = listener;
	}

	public void execute() {
		IServiceDataPtr servicePtr = owner.getServicePtr();
		// Returns without posting anything to the listener.
		if (servicePtr.isNull()) {
			Log.error("The swig wrapper for SIService is null!");
			return;
		}

		EventDataVector dados = new EventDataVector();

		servicePtr.getEventsData(dados);

		// No events at all is answered as none in the window, below.
		if (dados.size() <= 0) {
			Log.debug("No events ;(");
		}

		// SIService a nivel da API deve ser preenchido
		// a partir de um SIRetrieval ... no caso, vamos usar nossa
		// Engine do SBTVD para isto.
    	SIEventList iter = new SIEventList();

		// vamos instanciar os eventos do servico dentro do intervalo
		for (int i = 0; i < dados.size(); i++) {
			IEventDataPtr eventPtr = dados.get(i);
			if (eventPtr.isNull()) {
				Log.debug("EventPtr is NULL!");
				continue;
			}

			String eventName = eventPtr.getEventName();
			// Events without a name are skipped.
			if ((eventName == null) || (eventName.length() <= 0)) {
				continue;
			}
			
			// Milliseconds are truncated to seconds, so 5999 ms gives 5 s.
			int startTime_i = (int)(startTime.getTime()/1000);
			int endTime_i = (int)(endTime.getTime()/1000);

			int startTimeEvent = eventPtr.getGMTStartTime();
			int endTimeEvent = startTimeEvent + eventPtr.getDuration();
			
			if (startTimeEvent > endTime_i 
					||
				endTimeEvent < startTime_i) {
				continue;
			}

		  	EventInformation sinfo = new EventInformation(owner.service,
		  			eventPtr);
		  	iter.add(sinfo);
	    }


		if (iter.size() > 0) {
			SISuccessfulRetrieveEvent event = new SISuccessfulRetrieveEvent(userData, source, iter );
			listener.postRetrievalEvent(event);
		} else {
			// If nothing matched, the listener gets SINotInCacheEvent.
			listener.postRetrievalEvent(new SINotInCacheEvent(userData,source));
		}

	}
}
