/*
 * Event of one service with its timing, names, descriptions, content nibbles and status.
 * retrieveSIService fetches the owning service asynchronously, answering through the listener.
 */
package br.org.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;

import java.util.Date;

/**
 * An event of a service, described by the EIT.
 */
public interface SIEvent extends SIInformation {

	SBTVDLocator getARIBLocator();

	String[] getAudioComponentDescriptions();

	String[] getComponentDescriptions();

	byte[] getContentNibbles();

	String[] getDataContentDescriptions();

	long getDuration();

	int getEventID();

	SIExEventInformation[] getExEventInformations();

	boolean getFreeCAMode();

	byte[] getLevel1ContentNibbles();

	String getName();

	int getOriginalNetworkID();

	byte getRunningStatus();

	String getSeriesName();

	int getServiceID();

	String getShortDescription();

	Date getStartTime();

	int getTransportStreamID();

	byte[] getUserNibbles();

	/**
	 * Fetches the service this event belongs to, and answers only through the listener.
	 */
	SIRequest retrieveSIService(short retrieveMode, Object appData, SIRetrievalListener listener,
			short[] tags) throws SIIllegalArgumentException;
}
