/*
 * Filters a fixed array of descriptors by the requested tags and delivers the result to one
 * retrieval listener as a successful-retrieve event, sent through the database's notifyEvent. The
 * constructor only stores its inputs. fireEvent calls createIterator to build the filtered list,
 * posts the event and then clears pending.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;

public class DescriptorRetrieval
    extends RetrievalBase
{
    private Descriptor[] descriptors = null;
    private short[] tags = null;
    private SIRetrievalListener listener = null;
    private Object requestArgument = null;
    private SIDatabaseImpl database = null;
    private boolean pending = true;

    public DescriptorRetrieval(SIDatabaseImpl database,
            SIRetrievalListener listener, Object arg, short[] tags,
            RawDescriptor[] descriptors) 
    {

        this.listener = listener;
        this.requestArgument = arg;
        this.tags = tags;
        this.descriptors = descriptors;
        this.database = database;
    }

    public boolean isRetrievalComplete() {
        return pending;
    }

    public SIIterator createIterator() {
        SIEventList rv = new SIEventList();
        boolean all = false;

        // A one-element array holding -1 is the all-tags request that
        // SIInformationBase.retrieveDescriptors sends when no tags are given. For example, {-1}
        // keeps every descriptor, while {-1, 5} is matched tag by tag.
        if (tags.length == 1 && tags[0] == (short) (-1)) {
            all = true;
        }
        for (int i = 0; i < descriptors.length; i++) {
            if (all || matches(tags, descriptors[i])) {
                rv.add(descriptors[i]);
            }
        }
        return rv;
    }

    public boolean fireEvent() {

        // The request field comes from RetrievalBase. Without it or a listener, nothing is sent,
        // pending is left as it was and false is returned.
        if (request == null || listener == null) {
            return false;
        }

        SIIterator iterator = createIterator();

        if (iterator != null) {
            SISuccessfulRetrieveEvent event =
                new SISuccessfulRetrieveEvent(requestArgument, request,
                                             iterator);
            database.notifyEvent(listener, event);
            pending = false;
        }
        return true;
    }

    private boolean matches(short[] tags, Descriptor descriptor) 
    {

        if (tags == null || descriptor == null) {
            return false;
        }

        for (int i = 0; i < tags.length; i++) {
            if (tags[i] == descriptor.getTag()) {
                return true;
            }
        }
        return false;
    }
}
