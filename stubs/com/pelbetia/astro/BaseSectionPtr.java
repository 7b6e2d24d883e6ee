// Stand-in for the native middleware: one section held by the sections cache, with the PID it
// came on. The header fields are read from its bytes; the short form has no extension or numbers.
package com.pelbetia.astro;

public class BaseSectionPtr
{
	private final int pid;
	final byte[] buffer;

	BaseSectionPtr(int pid, byte[] buffer)
	{
		this.pid = pid;
		this.buffer = buffer;
	}

	public boolean isNull()
	{
		return buffer == null;
	}

	public byte[] getSectionBuffer()
	{
		return (buffer == null) ? null : (byte[]) buffer.clone();
	}

	public int getPID()
	{
		return pid;
	}

	public int table_id()
	{
		return buffer[0] & 0xFF;
	}

	public boolean section_syntax_indicator()
	{
		return (buffer[1] & 0x80) != 0;
	}

	public boolean private_indicator()
	{
		return (buffer[1] & 0x40) != 0;
	}

	public int section_length()
	{
		return ((buffer[1] & 0x0F) << 8) | (buffer[2] & 0xFF);
	}

	private boolean longForm()
	{
		return section_syntax_indicator() && buffer.length >= 8;
	}

	public int table_id_extension()
	{
		return longForm() ? ((buffer[3] & 0xFF) << 8) | (buffer[4] & 0xFF) : 0;
	}

	public int version_number()
	{
		return longForm() ? (buffer[5] >> 1) & 0x1F : 0;
	}

	public boolean current_next_indication()
	{
		return !longForm() || (buffer[5] & 0x01) != 0;
	}

	public int section_number()
	{
		return longForm() ? buffer[6] & 0xFF : 0;
	}

	public int last_section_number()
	{
		return longForm() ? buffer[7] & 0xFF : 0;
	}

	/** Whether all section_length bytes are held. */
	public boolean getFullStatus()
	{
		return buffer.length >= section_length() + 3;
	}
}
