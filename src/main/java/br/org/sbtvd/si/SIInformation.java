/*
 * Shared by every SI object: its source stream, descriptor tags, owning database and update time.
 * Its descriptors are fetched asynchronously, either all of them or only those with the given
 * tags.
 */
package br.org.sbtvd.si;

import com.sun.dtv.transport.TransportStream;

import java.util.Date;

/**
 * Common part of the objects an SIDatabase hands out.
 */
public interface SIInformation {

	boolean fromActual();

	TransportStream getDataSource();

	short[] getDescriptorTags();

	SIDatabase getSIDatabase();

	Date getUpdateTime();

	SIRequest retrieveDescriptors(short retrieveMode, Object appData, SIRetrievalListener listener)
			throws SIIllegalArgumentException;

	/**
	 * Same as the method above, but keeps only descriptors whose tag is listed.
	 */
	SIRequest retrieveDescriptors(short retrieveMode, Object appData, SIRetrievalListener listener,
			short[] tags) throws SIIllegalArgumentException;
}
