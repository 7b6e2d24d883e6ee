/*
 * Pairs a listener with an event and classes the pair as monitoring, retrieval or neither by their
 * runtime types.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIMonitoringEvent;
import br.org.sbtvd.si.SIMonitoringListener;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;

/**
 * created to help distinguish each Listener
 *
 */
class SIEventPair {
    /**
     * Set when the event and listener types do not match, such as a retrieval event with a
     * monitoring-only listener.
     */
    public static final byte KIND_NONE = (byte)127;
    public static final byte KIND_RETRIEVAL = (byte)0;
    public static final byte KIND_MONITORING = (byte)1;
    public byte kind = 0;
    public Object target = null, payload = null;

    /** retrieve event kind given the event and listener types */
    public SIEventPair(Object listener, Object event) {
        payload = event;
        target = listener;
        // Monitoring is checked first, so it wins when both objects fit both kinds.
        if ((event instanceof SIMonitoringEvent) && (listener instanceof SIMonitoringListener)) {
            kind = KIND_MONITORING;
        } else if ((event instanceof SIRetrievalEvent) && (listener instanceof SIRetrievalListener)) {
            kind = KIND_RETRIEVAL;
        } else {
            kind = KIND_NONE;
        }
    }

}
