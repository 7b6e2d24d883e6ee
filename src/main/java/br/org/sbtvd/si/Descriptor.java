package br.org.sbtvd.si;

/**
 * One descriptor of an SI object: its tag and its payload bytes (without tag and length).
 */
public class Descriptor {

	protected short tag;

	protected byte[] content;

	public short getTag() {
		return tag;
	}

	public byte getByteAt(int index) {
		return content[index];
	}

	public byte[] getContent() {
		return content;
	}

	public short getContentLength() {
		return (short) content.length;
	}
}
