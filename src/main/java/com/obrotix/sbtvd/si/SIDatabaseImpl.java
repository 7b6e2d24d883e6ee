/*
 * Gives each tuner one SI database object, held in a static list that the two factory methods
 * build once and then return unchanged. Retrieval calls first validate the mode and listener, and
 * the locator where one is taken. They then either submit a handler object to the shared request
 * helper, or build an SIRequestImpl, queue a task on SIHandlerQueue and return that request.
 * Monitoring calls wrap their arguments in an SIMonitorKey tagged by kind and pass it to this
 * instance's SectionMonitorRegistry. Current network, transport stream and service ids come from
 * the tuner's current stream or the native service selector, with -1 meaning none.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.SIDatabase;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIInvalidPeriodException;
import br.org.sbtvd.si.SIMonitoringListener;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalListener;

import com.sun.dtv.transport.Service;
import com.sun.dtv.transport.TransportStream;
import com.sun.dtv.tuner.Tuner;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.fendavel.util.Log;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implementação da interface SIDatabase.
 */
public class SIDatabaseImpl extends SIDatabase {

	// constants
	public static final int RETRIEVE_ALL_INFORMATIONS = -1;
	/**
	 * Passed to ServiceInformationHandler in the place of a service id when
	 * retrieveActualSIServices asks for the service now selected rather than a numbered one.
	 */
	public static final int RETRIEVE_CURRENT_SELECTED = -2;
	
	// attributes
	private static ArrayList databases = null;
	/**
	 * Set by the factory methods right after construction; getTransportStreamId and
	 * getCurrentNetworkId read its current stream, so they need it to be non-null.
	 */
	protected Tuner tuner = null;
	/**
	 * Receives the keys built by the add and remove monitoring methods; each database instance has
	 * its own registry.
	 */
	protected SectionMonitorRegistry monitor = new SectionMonitorRegistry(this);
	/**
	 * Static, so one value is shared by every instance; it is filled by the static block when the
	 * class loads.
	 */
	protected static SIRequestHelper dispatcher = null;
	
	// owned resources
	private EventBus listenerRegistry = new EventBus(1);
	
	// static initialization
	static {
		dispatcher = SIRequestHelper.getInstance();
	}

	// constructors
	SIDatabaseImpl() {}
	

	/**
	 * Cria (uma única vez) uma instância de SIDatabaseImpl para cada sintonizador.
	 */
	public static ArrayList createSIDatabase(Tuner tuner) {
		// The list is static, so the first successful call of either factory method fixes its
		// contents, and every later call returns that same list whatever tuner it passes.
		if (databases == null) {
			try {
				Log.info("createSIDatabaseList");
				
				Tuner[] tuners = Tuner.getInstances();

				Log.info("" + tuners.length + " ifaces : " + (tuners));
				
				databases = new ArrayList();
				
				// One instance per tuner, in the order getInstances returns them; with two tuners
				// the list holds two databases, and index 0 is bound to tuner 0.
				for (int i = 0; i < tuners.length; i++) {
					
					SIDatabaseImpl siDatabase = new SIDatabaseImpl();
					
					siDatabase.tuner = tuners[i];
					
					databases.add(siDatabase);
				}

			} catch (Exception e) {
				Log.debug(e.getMessage());
				// Any failure, including one from getInstances, resets the list to null, so the
				// next call starts again from scratch; callers must be ready for a null return.
				databases = null;
			}
		}
		return databases;
	}	
	

	/**
	 * Cria (uma única vez) uma instância de SIDatabaseImpl para o sintonizador informado,
	 * ou para cada sintonizador caso seja nulo.
	 */
	public static ArrayList createSIDatabaseList(Tuner tuner) {
		
		if (databases == null) {
			try {
				Log.info("createSIDatabaseList");
				
				Tuner[] tuners = Tuner.getInstances();

				Log.info("" + tuners.length + " ifaces : " + (tuners));
				
				databases = new ArrayList();
				
				for (int i = 0; i < tuners.length; i++) {
					
					SIDatabaseImpl siDatabase = new SIDatabaseImpl();
					
					// A null tuner keeps every tuner; otherwise only tuners equal to the argument
					// are added. With two tuners and the second one passed, the list has one
					// entry.
					if ((tuner == null) || (tuner.equals(tuners[i]))) {
						siDatabase.tuner = tuners[i];
						databases.add(siDatabase);
					}
				}

			} catch (Exception e) {
				Log.debug(e.getMessage());
				// Same reset as in createSIDatabase: a failed build returns null and is retried on
				// the next call.
				databases = null;
			}
		}
		return databases;
	}

	
	/**
	 * Termina a execução desta instância.
	 * @return sempre true.
	 */
	public boolean terminate() {
		// Stops only the event bus that notifyEvent feeds; the monitor registry and any submitted
		// requests are left as they are.
		listenerRegistry.stop();
		return true;
	}

	/**
	 * Adiciona objetos à fila de notificações.
	 * @return true caso tenha sido possível notificar o evento, false caso contrário.
	 */
	public boolean notifyEvent(Object siManager, Object event) {			
		// Returns whatever the bus's enqueue returns, so false tells the caller that the event was
		// not queued.
		return listenerRegistry.enqueue(siManager, event);
	}
	
	// methods
	public void addBouquetMonitoringListener(SIMonitoringListener listener, int bouquetId) throws SIIllegalArgumentException {
		// A null listener is rejected before any key is built. The byte tag separates the
		// monitoring kinds, and -1 fills each id field that this kind does not use; the matching
		// remove method builds its key with the same tag and the same field positions.
		checkListener(listener);
		monitor.addMonitor(new SIMonitorKey((byte) 2, -1, bouquetId, -1, -1, -1, -1, null, null, listener));
	}
	
	public void addBroadcasterMonitoringListener(SIMonitoringListener listener, int broadcasterId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.addMonitor(new SIMonitorKey((byte) 7, -1, -1, -1, -1, broadcasterId, -1, null, null, listener));
	}
	
	public void addEventPresentFollowingMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.addMonitor(new SIMonitorKey((byte) 5, -1, -1, originalNetworkId, transportStreamId, -1, serviceId, null, null, listener));
	}
	
	public void addEventScheduleMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId, Date date, Date time) throws SIIllegalArgumentException, SIInvalidPeriodException {
		checkListener(listener);
		// Only the event-schedule kind carries a date and a time in the key; every other add
		// method passes null for both.
		monitor.addMonitor(new SIMonitorKey((byte) 6, -1, -1, originalNetworkId, transportStreamId, -1, serviceId, date, time, listener));
	}
	
	public void addNetworkMonitoringListener(SIMonitoringListener listener, int networkId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.addMonitor(new SIMonitorKey((byte) 1, networkId, -1, -1, -1, -1, -1, null, null, listener));
	}
	
	public void addPMTServiceMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.addMonitor(new SIMonitorKey((byte) 4, -1, -1, originalNetworkId, transportStreamId, -1, serviceId, null, null, listener));
	}
	
	public void addServiceMonitoringListener(SIMonitoringListener listener, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.addMonitor(new SIMonitorKey((byte) 3, -1, -1, transportStreamId, serviceId, -1, -1, null, null, listener));
	}
	
	public void removeBouquetMonitoringListener(SIMonitoringListener listener, int bouquetId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 2, -1, bouquetId, -1, -1, -1, -1, null, null, listener));
	}
	
	public void removeBroadcasterMonitoringListener(SIMonitoringListener listener, int broadcasterId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 7, -1, -1, -1, -1, broadcasterId, -1, null, null, listener));
	}
	
	public void removeEventPresentFollowingMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 5, -1, -1, originalNetworkId, transportStreamId, -1, serviceId, null, null, listener));
	}
	
	public void removeEventScheduleMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 6, -1, -1, originalNetworkId, transportStreamId, -1, serviceId, null, null, listener));
	}
	
	public void removeNetworkMonitoringListener(SIMonitoringListener listener, int networkId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 1, networkId, -1, -1, -1, -1, -1, null, null, listener));
	}
	
	public void removePMTServiceMonitoringListener(SIMonitoringListener listener, int originalNetworkId, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 4, -1, -1, originalNetworkId, transportStreamId, -1, serviceId, null, null, listener));
	}
	
	public void removeServiceMonitoringListener(SIMonitoringListener listener, int transportStreamId, int serviceId) throws SIIllegalArgumentException {
		checkListener(listener);
		monitor.removeMonitor(new SIMonitorKey((byte) 3, -1, -1, transportStreamId, serviceId, -1, -1, null, null, listener));
	}
	
	public SIRequest retrieveActualSINetwork(short mode, Object client, SIRetrievalListener listener, short[] options) throws SIIllegalArgumentException {
		// Validation runs first, so a bad mode or a null listener throws before the tuner is read.
		checkRequest(mode, listener);

		int networkId = this.getCurrentNetworkId();
		
		// -1 is what getCurrentNetworkId returns when there is no current transport stream; that
		// case is thrown as an illegal argument rather than reported through the listener.
		if (networkId == -1) {
			throw new SIIllegalArgumentException("Invalid network ID");
		}
		Log.info("actual networkId = " + networkId);

		return SIRequestHelper.getInstance().submit(new NetworkInformationHandler(this, listener, networkId, options, client));
	}
	
	public SIRequest retrieveActualSIServices(short mode, Object client, SIRetrievalListener listener, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);

		// The checks run service first, then network, then transport stream, so when nothing is
		// tuned the message names the service. The service id is only checked here; the handler
		// receives RETRIEVE_CURRENT_SELECTED instead.
		int serviceId = this.getServiceId();		
		if (serviceId == -1) {
			throw new SIIllegalArgumentException("Invalid service");
		}
		
		int networkId = this.getCurrentNetworkId();
		
		if (networkId == -1) {
			throw new SIIllegalArgumentException("Invalid network");
		}
		
		int transportId = this.getTransportStreamId();
		if (transportId == -1) {
			throw new SIIllegalArgumentException("Invalid transport stream");
		}
		
		return SIRequestHelper.getInstance().submit(new ServiceInformationHandler(this, listener, networkId, transportId, RETRIEVE_CURRENT_SELECTED, options, client));
	}
	
	public SIRequest retrieveActualSITransportStream(short mode, Object client, SIRetrievalListener listener, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);

		int networkId = this.getCurrentNetworkId();
		
		if (networkId == -1) {
			throw new SIIllegalArgumentException("Invalid network");
		}
		
		return SIRequestHelper.getInstance().submit(new NitRetrieval(this, listener, networkId, client, options));
	}
	
	public SIRequest retrievePMTElementaryStreams(short mode, Object client, SIRetrievalListener listener, SBTVDLocator locator, short[] options) throws SIIllegalArgumentException {
		checkRequestWithLocator(mode, listener, locator);

		return SIRequestHelper.getInstance().submit(new PmtRetrieval(this, listener, locator, options, client));
	}

	/**
	 * This overload names the PMT by program number and version instead of a locator, so only the
	 * mode and the listener are checked.
	 */
	public SIRequest retrievePMTElementaryStreams(short mode, Object client, SIRetrievalListener listener, int programNumber, int version, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);

		return SIRequestHelper.getInstance().submit(new PmtRetrieval(this, listener, programNumber, version, options, client));
	}
	
	public SIRequest retrievePMTService(short mode, Object client, SIRetrievalListener listener, SBTVDLocator locator, short[] options) throws SIIllegalArgumentException {
		checkRequestWithLocator(mode, listener, locator);

		return dispatcher.submit(new ServiceRetrieval(this, listener, locator, options, client));
	}
	
	public SIRequest retrievePMTServices(short mode, Object client, SIRetrievalListener listener, int originalNetworkId, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);

		return dispatcher.submit(new ServiceRetrieval(this, listener, originalNetworkId, options, client));
	}

	public SIRequest retrieveSIBouquets(short mode, Object client, SIRetrievalListener listener, int bouquetId, short[] options) throws SIIllegalArgumentException{
		checkRequest(mode, listener);
		return SIRequestHelper.getInstance().submit(new BouquetRetrieval(this, listener, bouquetId, options, client));
	}
	
	/**
	 * Both broadcaster queries go to EventRetrieval; this one passes the bouquet id and then the
	 * broadcaster id, while the plural form passes only the bouquet id.
	 */
	public SIRequest retrieveSIBroadcaster(short mode, Object client, SIRetrievalListener listener, int broadcasterId, int bouquetId, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);
		return dispatcher.submit(new EventRetrieval(this, listener, bouquetId, broadcasterId, options, client));
	}
	
	public SIRequest retrieveSIBroadcasters(short mode, Object client, SIRetrievalListener listener, int bouquetId, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);
		return dispatcher.submit(new EventRetrieval(this, listener, bouquetId, options, client));
	}
	
	public SIRequest retrieveSINetworks(short mode, Object client, SIRetrievalListener listener, int nodeId, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);

		// Queue-based pattern, shared with retrieveSIServices and retrieveSITimeFromTOT. The
		// request is built around the queue first so that the task can hold it. The task is then
		// queued, and only after that is the task attached to the request returned to the caller.
		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(queue);
		NetworkRetrievalTask task = new NetworkRetrievalTask(this, client, request, listener);
				
		queue.enqueue(task);
		request.setTask(task);
		
		return request;
	}
	
	public SIRequest retrieveSIService(short mode, Object client, SIRetrievalListener listener, SBTVDLocator locator, short[] options) throws SIIllegalArgumentException {
		checkRequestWithLocator(mode, listener, locator);
		return dispatcher.submit(new ServiceInformationHandler(this, listener, locator, options, client));
	}
	
	public SIRequest retrieveSIServices(short mode, Object client, SIRetrievalListener listener, int networkId, int transportStreamId, int serviceId, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);
		
		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(queue);
		// The three ids go to the task as given, with no -1 check, unlike the retrieveActual
		// methods that read ids from the tuner.
		ServiceRetrievalTask task = new ServiceRetrievalTask(this, networkId, transportStreamId, serviceId, client, request, listener);		
		
		queue.enqueue(task);
		request.setTask(task);
		
		return request;
	}
	

	/**
	 * Takes no options array, unlike the TOT variant, and goes through the static dispatcher
	 * rather than SIHandlerQueue.
	 */
	public SIRequest retrieveSITimeFromTDT(short mode, Object client, SIRetrievalListener listener) throws SIIllegalArgumentException {
		checkRequest(mode, listener);
		return dispatcher.submit(new TdtRetrieval(112, this, listener, client));
	}
	
	public SIRequest retrieveSITimeFromTOT(short mode, Object client, SIRetrievalListener listener, short[] options) throws SIIllegalArgumentException {
		checkRequest(mode, listener);
		
		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(queue);
		TotRetrievalTask task = new TotRetrievalTask(this, client, request, listener);		
		
		queue.enqueue(task);
		request.setTask(task);
		
		return request;
	}
	
	
	/**
	 * The locator is checked first, so a call with both a null locator and a null listener reports
	 * "Invalid locator".
	 */
	protected static void checkRequestWithLocator(short mode, SIRetrievalListener listener, SBTVDLocator locator) throws SIIllegalArgumentException {
		if (locator == null) {
			throw new SIIllegalArgumentException("Invalid locator");
		}
		checkRequest(mode, listener);
	}

	protected static void checkRequest(short mode, SIRetrievalListener listener) throws SIIllegalArgumentException {
		if (listener == null) {
			throw new SIIllegalArgumentException("Invalid listener");
		}
		checkMode(mode);
	}

	/**
	 * Accepts exactly the modes 0, 1 and 2; any other short, for example 3 or -1, throws.
	 */
	protected static void checkMode(short mode) throws SIIllegalArgumentException {
		if ((mode != 0) &&
				(mode != 1) &&
				(mode != 2)) {
			throw new SIIllegalArgumentException("Invalid mode");
		}
	}

	/**
	 * Used by the monitoring methods, which take no mode, so only the listener is checked.
	 */
	protected static void checkListener(SIMonitoringListener listener) throws SIIllegalArgumentException {
		if (listener == null) {
			throw new SIIllegalArgumentException("Invalid listener");
		}
	}


	
	/**
	 * Returns -1 when the tuner has no current stream, the same no-value marker that the other id
	 * getters use.
	 */
	protected int getTransportStreamId() {
		TransportStream ts = tuner.getCurrentTransportStream();
		return (ts != null) ? ts.getId() : -1;
	}
	
	protected int getCurrentNetworkId() {
		TransportStream ts = tuner.getCurrentTransportStream();
		if (ts == null) {
			return -1;
		}
		
		// The cast assumes the tuner returns a TransportStreamWrapper; any other TransportStream
		// type throws ClassCastException. The network id is read from the wrapped native stream,
		// because the TransportStream interface is not used for it.
		com.pelbetia.dtv.transport.TransportStreamWrapper stream = (com.pelbetia.dtv.transport.TransportStreamWrapper) ts;
		return stream.getNativeStream().getNetworkId();
	}
	
	protected int getServiceId() {
		int serviceId = -1;

		// Gives -1 when the selector or its current stream is null or the stream lists no
		// services. Otherwise it gives the id of the selected service, which the host names by
		// its id in hex, or the first listed service's id when none is named so.
		IServiceSelectorPtr ptr = ServiceSelectorFactory.createServiceSelector();
		if (!ptr.isNull()) {
			ITransportStreamPtr tsPtr = ptr.getCurrentTS();
			if (!tsPtr.isNull()) {
				TransportStream wrapper = new com.pelbetia.dtv.transport.TransportStreamWrapper(tsPtr);
				Service[] transportStreams = wrapper.getServices();
				if ((transportStreams != null) && (transportStreams.length > 0)) {
					serviceId = transportStreams[0].getId();
					String selected = ptr.getCurrentService().getService().getId();
					// The loop does not stop at a match, so the last matching entry wins. Ids are
					// compared as lowercase hex without leading zeros, ignoring case: id 26
					// becomes "1a" and matches "1A", but "001a" does not match, so the first
					// service's id is kept.
					for (int i = 0; i < transportStreams.length; i++) {
						if (Integer.toHexString(transportStreams[i].getId()).equalsIgnoreCase(selected)) {
							serviceId = transportStreams[i].getId();
						}
					}
				}
			}
		}
		return serviceId;
	}

	
	/**
	 * Reads the first tuner from Tuner.getInstances, not this instance's tuner field, and returns
	 * the first service of that tuner's current stream. An empty tuner array or service array
	 * throws ArrayIndexOutOfBoundsException, and a missing current stream throws
	 * NullPointerException.
	 */
	protected Service getFirstService() {
		Tuner tuner = Tuner.getInstances()[0];

		TransportStream ts = tuner.getCurrentTransportStream();
		Service service = ts.getServices()[0];
		
		return service;
	}

	
}
