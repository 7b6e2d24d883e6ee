package br.org.sbtvd.si;

/**
 * Told when a monitored SI table changes.
 */
public interface SIMonitoringListener {

	void postMonitoringEvent(SIMonitoringEvent event);
}
