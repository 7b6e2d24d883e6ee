/*
 * Service from the SDT with its id and name. Its present, following or scheduled events are
 * fetched asynchronously, and each answer goes through the listener.
 */
package br.org.sbtvd.si;

import java.util.Date;

/**
 * A service described by the SDT, with the retrieval of its events.
 */
public interface SIService extends SIInformation {

	int getServiceID();

	String getName();

	SIRequest retrievePresentSIEvent(short retrieveMode, Object appData, SIRetrievalListener listener,
			short[] tags) throws SIIllegalArgumentException;

	SIRequest retrieveFollowingSIEvent(short retrieveMode, Object appData, SIRetrievalListener listener,
			short[] tags) throws SIIllegalArgumentException;

	/**
	 * Fetches the events scheduled in the period from startTime to endTime.
	 */
	SIRequest retrieveScheduledSIEvents(short retrieveMode, Object appData, SIRetrievalListener listener,
			short[] tags, Date startTime, Date endTime) throws SIIllegalArgumentException;
}
