/*
 * Abstract entry point to the SI of one tuner, obtained only through the static getSIDatabase,
 * which asks SIDatabaseImpl for the list. Each add/remove pair registers or drops an
 * SIMonitoringListener for one table keyed by ids, and changes arrive as SIMonitoringEvent. Each
 * retrieve method returns an SIRequest at once. Its outcome later reaches the listener as an
 * SIRetrievalEvent subclass, whose source is appData when that is not null. The tags narrow the
 * result by descriptor tag.
 */
package br.org.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;

import java.util.ArrayList;
import java.util.Date;

/**
 * Entry point to the SI of one tuner. Every retrieval is answered through its listener.
 */
public abstract class SIDatabase {

	/**
	 * Protected, so instances come only from subclasses.
	 */
	protected SIDatabase() {
	}

	/**
	 * One database per tuner of the receiver.
	 */
	public static SIDatabase[] getSIDatabase() {
		// The factory is called with a null argument, and its raw ArrayList is converted below.
		ArrayList databases = com.obrotix.sbtvd.si.SIDatabaseImpl.createSIDatabaseList(null);
		if (databases == null) {
			// A null list becomes an empty array, so callers never receive null.
			return new SIDatabase[0];
		}
		// The typed, sized array gives back SIDatabase[] instead of Object[].
		return (SIDatabase[]) databases.toArray(new SIDatabase[databases.size()]);
	}

	/**
	 * Each add method here has a remove method with the same key, and a listener is dropped with
	 * the same ids it was added with.
	 */
	public abstract void addBouquetMonitoringListener(SIMonitoringListener listener, int bouquetId) throws SIIllegalArgumentException;

	public abstract void addBroadcasterMonitoringListener(SIMonitoringListener listener, int broadcasterId) throws SIIllegalArgumentException;

	public abstract void addEventPresentFollowingMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException;

	/**
	 * Only this monitor takes a time window, and it can fail with SIInvalidPeriodException.
	 */
	public abstract void addEventScheduleMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId, Date startTime, Date endTime) throws SIIllegalArgumentException, SIInvalidPeriodException;

	public abstract void addNetworkMonitoringListener(SIMonitoringListener listener, int networkId) throws SIIllegalArgumentException;

	public abstract void addPMTServiceMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException;

	public abstract void addServiceMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId) throws SIIllegalArgumentException;

	public abstract void removeBouquetMonitoringListener(SIMonitoringListener listener, int bouquetId) throws SIIllegalArgumentException;

	public abstract void removeBroadcasterMonitoringListener(SIMonitoringListener listener, int broadcasterId) throws SIIllegalArgumentException;

	public abstract void removeEventPresentFollowingMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException;

	/**
	 * Unlike its add method, removal takes no time window, so it is keyed by the service ids
	 * alone.
	 */
	public abstract void removeEventScheduleMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException;

	public abstract void removeNetworkMonitoringListener(SIMonitoringListener listener, int networkId) throws SIIllegalArgumentException;

	public abstract void removePMTServiceMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException;

	public abstract void removeServiceMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId) throws SIIllegalArgumentException;

	/**
	 * The retrieve methods take the same retrieveMode, appData, listener and tags arguments, and
	 * each reports its outcome only through the listener.
	 */
	public abstract SIRequest retrieveActualSINetwork(short retrieveMode, Object appData, SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveActualSIServices(short retrieveMode, Object appData, SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveActualSITransportStream(short retrieveMode, Object appData, SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrievePMTElementaryStreams(short retrieveMode, Object appData, SIRetrievalListener listener, SBTVDLocator locator, short[] tags) throws SIIllegalArgumentException;

	/**
	 * Finds elementary streams by service id and component tag instead of by locator.
	 */
	public abstract SIRequest retrievePMTElementaryStreams(short retrieveMode, Object appData, SIRetrievalListener listener, int serviceId, int componentTag, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrievePMTService(short retrieveMode, Object appData, SIRetrievalListener listener, SBTVDLocator locator, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrievePMTServices(short retrieveMode, Object appData, SIRetrievalListener listener, int serviceId, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveSIBouquets(short retrieveMode, Object appData, SIRetrievalListener listener, int bouquetId, short[] tags) throws SIIllegalArgumentException;

	/**
	 * Selects one broadcaster by its own id together with the bouquet id.
	 */
	public abstract SIRequest retrieveSIBroadcaster(short retrieveMode, Object appData, SIRetrievalListener listener, int broadcasterId, int bouquetId, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveSIBroadcasters(short retrieveMode, Object appData, SIRetrievalListener listener, int bouquetId, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveSINetworks(short retrieveMode, Object appData, SIRetrievalListener listener, int nodeId, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveSIService(short retrieveMode, Object appData, SIRetrievalListener listener, SBTVDLocator locator, short[] tags) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveSIServices(short retrieveMode, Object appData, SIRetrievalListener listener, int originalNetworkId, int transportStreamId, int serviceId, short[] tags) throws SIIllegalArgumentException;

	/**
	 * The TDT variant takes no tag list, while the TOT variant below does.
	 */
	public abstract SIRequest retrieveSITimeFromTDT(short retrieveMode, Object appData, SIRetrievalListener listener) throws SIIllegalArgumentException;

	public abstract SIRequest retrieveSITimeFromTOT(short retrieveMode, Object appData, SIRetrievalListener listener, short[] tags) throws SIIllegalArgumentException;
}
