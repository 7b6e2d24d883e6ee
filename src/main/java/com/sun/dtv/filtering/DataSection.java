/*
 * Abstract view of one filtered section: getters for its header fields and bytes, plus clone and
 * release. Table id, section length, the two indicators and availability are read without a
 * checked exception; the other header getters and the byte and data getters can throw
 * DataUnavailableException.
 */
package com.sun.dtv.filtering;

/**
 * One filtered section: its header fields and its bytes.
 */
public abstract class DataSection implements Cloneable
{
	public abstract Object clone();

	public abstract boolean getAvailable();

	public abstract boolean getCurrentNextIndicator() throws DataUnavailableException;

	public abstract int getLastSectionNumber() throws DataUnavailableException;

	public abstract boolean getPrivateIndicator();

	public abstract byte getSectionByte(int index) throws DataUnavailableException;

	public abstract DataSectionDataBuffer getSectionData() throws DataUnavailableException;

	public abstract DataSectionDataBuffer getSectionData(int pos, int length) throws DataUnavailableException;

	public abstract int getSectionLength();

	public abstract int getSectionNumber() throws DataUnavailableException;

	public abstract boolean getSectionSyntaxIndicator();

	public abstract int getTableId();

	public abstract int getTableIdExtension() throws DataUnavailableException;

	public abstract short getVersionNumber() throws DataUnavailableException;

	public abstract void release();
}
