package br.org.sbtvd.si;

/**
 * One descriptor of an SI object: its tag and its payload bytes (without tag and length).
 */
public class Descriptor {

	protected short a;

	protected byte[] a_2;

	public short getTag() {
		return a;
	}

	public byte getByteAt(int index) {
		return a_2[index];
	}

	public byte[] getContent() {
		return a_2;
	}

	public short getContentLength() {
		return (short) a_2.length;
	}
}
