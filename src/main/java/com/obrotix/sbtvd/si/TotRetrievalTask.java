/*
 * Reads the time offset table time from the native SI base and posts it to an SIRetrievalListener
 * as a single SITimeImpl. A missing SI base or a non-positive time produces SITableNotFoundEvent.
 * Otherwise one SISuccessfulRetrieveEvent carries the time, converted from seconds to
 * milliseconds.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;
import br.org.sbtvd.si.SITableNotFoundEvent;

import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.fendavel.util.Log;

final class TotRetrievalTask implements SITask {

    private final SIDatabaseImpl database;
    private final SIRetrievalListener listener;
    private final SIRequestImpl request;
    private final Object source;

    TotRetrievalTask(SIDatabaseImpl database, Object source,
            SIRequestImpl request, SIRetrievalListener listener) {
        this.database = database;
        this.source = source;
        this.request = request;
        this.listener = listener;
    }

    public void execute() {
        ISIBasePtr siBase = ISIBase.getInstance();
        if (siBase.isNull() ) {
        	Log.error("The siBase is null!");
            listener.postRetrievalEvent(new SITableNotFoundEvent(source, request));
            return;
        }
        
		// A time of zero or less counts as absent, and the listener is told the table was not found.
		if (siBase.retrieveTotTime() <= 0) {
			Log.debug("Data n\ufffd\ufffdo encontrada!");
			listener.postRetrievalEvent(new SITableNotFoundEvent(source, request));
			return;
		}

		long totTime = siBase.retrieveTotTime();
		Log.debug("TOT time(sec)     : " + totTime);
		// The SI base reports seconds while SITimeImpl takes milliseconds, so 1,700,000,000 s
		// becomes 1,700,000,000,000 ms; the long keeps this product from overflowing.
		totTime = totTime * 1000;
		Log.debug("TOT time(millisec): " + totTime);

		SITimeImpl totTimeImpl = new SITimeImpl(database, totTime);

		SIEventList eventList = new SIEventList();
		eventList.add(totTimeImpl);

		SISuccessfulRetrieveEvent retrieveEvent = new SISuccessfulRetrieveEvent(
				source, request, eventList);
		// Send the retrieval event to the listener
		listener.postRetrievalEvent(retrieveEvent);

    }

}
