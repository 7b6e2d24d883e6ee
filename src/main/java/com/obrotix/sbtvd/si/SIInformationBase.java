/*
 * Holds the descriptor list shared by the SI objects and answers tag lookups and retrieval
 * requests against it. Descriptors come either from parsed table records, wrapped through
 * addDescriptors, or from a native descriptor buffer vector; in both cases they end up as
 * RawDescriptor entries. The lookups scan in list order and stop at the first null entry.
 * retrieveDescriptors hands the whole list, with the requested tags, to a DescriptorRetrieval
 * submitted through the shared SIRequestHelper.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.SIDatabase;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIInformation;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalListener;

import com.sun.dtv.transport.TransportStream;
import com.pelbetia.astro.DescriptorBufferVector;
import com.pelbetia.flavor.tables.Descriptor2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Base class for the SIInformation implementations, holding the descriptors
 * of an SI object.
 */
public abstract class SIInformationBase
    implements SIInformation
{
    private RawDescriptor[] descriptorList = null;

    /**
     * Set once at construction. getUpdateTime returns this same Date object.
     */
    private Date updateTime = new Date();
    
    protected SIDatabaseImpl database = null;

    public SIInformationBase(SIDatabaseImpl database, Descriptor2[] descriptors) {
        this.database = database;

        addDescriptors(descriptors);
    }

    public SIInformationBase(SIDatabaseImpl database,
            DescriptorBufferVector descriptors) {
        this.database = database;

        int descriptorCount = (int) descriptors.size();

        descriptorList = new RawDescriptor[descriptorCount];

        // Each element is wrapped in vector order, so the list order matches the native buffer.
        for (int i = 0; i < descriptorCount; i++) {
            descriptorList[i] = new RawDescriptor(descriptors.get(i));
        }
    }

    public boolean fromActual() {
        return false;
    }

    public TransportStream getDataSource() {
        return database.tuner.getCurrentTransportStream();
    }

    public final short[] getDescriptorTags() {
        // The result is null, not an empty array, when the table constructor received null
        // descriptors.
        if (descriptorList == null) {
            return null;
        }
        short[] retval = new short[descriptorList.length];
        for (int i = 0; i < descriptorList.length; i++) {
            retval[i] = descriptorList[i].getTag();
        }
        return retval;
    }

    public SIDatabase getSIDatabase() {
        return database;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public SIRequest retrieveDescriptors(short requestType,
            Object optionalArg, SIRetrievalListener listener)
        throws SIIllegalArgumentException {
        // The single tag -1 tells DescriptorRetrieval to keep every descriptor.
        return retrieveDescriptors(requestType, optionalArg, listener,
                                   new short[] { (short) (-1) });
    }

    public SIRequest retrieveDescriptors(short requestType,
            Object optionalArg, SIRetrievalListener listener, short[] tags)
        throws SIIllegalArgumentException {

        // The request type and listener are checked before the retrieval object is built and
        // submitted.
        SIDatabaseImpl.checkRequest(requestType, listener);

        return SIRequestHelper.getInstance().submit(new DescriptorRetrieval(database,
                                                                    listener,
                                                                    optionalArg,
                                                                    tags,
                                                                    descriptorList));
    }

    /**
     * New descriptors go before existing ones, and copying stops at the first null input. For
     * example, input [a, null, b] with existing [x] gives [a, x], and b is dropped.
     */
    protected void addDescriptors(Descriptor2[] descriptors) {
        if (descriptors == null)
            return;
        // The array is sized for all inputs plus the existing entries; any slots left unused by
        // stopping at a null are cut off below.
        RawDescriptor[] newList =
            new RawDescriptor[descriptors.length
                    + ((descriptorList != null) ? descriptorList.length : 0)];

        int j = 0;
        for (j = 0; j < descriptors.length; j++) {
            if (descriptors[j] == null)
                break;

            newList[j] = new RawDescriptor(descriptors[j]);
        }

        if (descriptorList != null) {
            for (int i = 0; i < descriptorList.length; j++, i++) {
                newList[j] = descriptorList[i];
            }
        }

        // After both loops, j counts the copied new entries plus all existing ones, so the copy
        // drops the empty tail.
        descriptorList = (RawDescriptor[]) Arrays.copyOf(newList, j);
    }

    protected Descriptor findDescriptor(short tag) {
        // Requires a non-null descriptorList; unlike findDescriptors, there is no null check here.
        for (int i = 0; i < descriptorList.length; i++) {
            if (descriptorList[i] == null)
                break;

            if (descriptorList[i].getTag() == tag) {
                return descriptorList[i];
            }
        }
        return null;
    }

    protected Descriptor[] findDescriptors(short tag) {
        List list = new ArrayList();

        if (descriptorList != null) {
            for (int i = 0; i < descriptorList.length; i++) {
                if (descriptorList[i] == null)
                    break;

                if (descriptorList[i].getTag() == tag) {
                    list.add(descriptorList[i]);
                }
            }
        }

        // Returns null rather than an empty array when nothing matches; callers such as
        // getComponentDescriptions test for that null.
        return (list.isEmpty() ? null : (Descriptor[]) list
                .toArray(new Descriptor[list.size()]));
    }

}
