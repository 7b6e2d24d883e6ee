/*
 * Reads and writes a file through a native file handler obtained from an IoFile's pointer. The
 * constructor opens nothing; createNewIoFileHandler creates the file, and openForReading or
 * openForWriting sets the native handler that read, write, skip, seek and available use. readPos
 * counts the bytes read since opening or the last seek, so available can be worked out from the
 * native size. close releases the native handler, and finalize calls close.
 */
package com.pelbetia.io;

import com.pelbetia.astro.Buffer;
import com.pelbetia.astro.BufferPtr;
import com.pelbetia.astro.File;
import com.pelbetia.astro.FileAttributes;
import com.pelbetia.astro.FileHandlerPtr;
import com.pelbetia.astro.FilePtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class IoFileHandler {

	/**
	 * Owned clone of the native handler; null until opened or created and again after close.
	 */
	private FileHandlerPtr nativeHandler = null;
	private IoFile ioFile;
	/**
	 * Bytes consumed since openForReading or the last seek; write does not move it.
	 */
	private int readPos = 0;

	public IoFileHandler(IoFile ioFile) throws FileNotFoundException {
		this.ioFile = ioFile;
	}

	public static IoFileHandler createNewIoFileHandler(IoFile ioFile)
			throws IOException {
		Log.trace("createNewIoFileHandler");
		FileAttributes attributes = new FileAttributes();
		String fileName = ioFile.getName();
		if (fileName.indexOf(":/") < 0) {
			fileName = "file://" + fileName;
		}
		attributes.setFileName(fileName);
		FileHandlerPtr handlerPtr = File.create(attributes);
		if (handlerPtr == null || handlerPtr.isNull()) {
			throw new IOException("Can't create handle to file");
		}
		IoFileHandler handler = new IoFileHandler(ioFile);
		handler.nativeHandler = handlerPtr.clone_ptr();
		return handler;
	}

	/**
	 * Rejects a pointer that is null natively, invalid or a directory, then opens with the
	 * application's package and name and resets readPos; every failure comes out as
	 * FileNotFoundException.
	 */
	public void openForReading() throws FileNotFoundException {
		try {
			FilePtr filePtr = ioFile.getFilePtr();
			if (filePtr.isNull()) {
				throw new FileNotFoundException("object is null "
						+ ioFile.getName());
			}
			if (!filePtr.isValid()) {
				throw new FileNotFoundException("invalid IoFile "
						+ ioFile.getName());
			}
			if (filePtr.isDirectory()) {
				throw new FileNotFoundException("invalid IoFile "
						+ ioFile.getName());
			}
			nativeHandler = filePtr.openForReading(ServiceSelectionHelper
					.getApplicationPackage(), ServiceSelectionHelper
					.getApplicationName());
			if (nativeHandler.isNull()) {
				nativeHandler = null;
				throw new FileNotFoundException("could not open the IoFile "
						+ ioFile.getName());
			}
			nativeHandler = nativeHandler.clone_ptr();
			readPos = 0;
		} catch (Exception e) {
			throw new FileNotFoundException(e.getMessage());
		}
	}

	/**
	 * Makes the same checks as openForReading, passes append to the native open and leaves readPos
	 * unchanged.
	 */
	public void openForWriting(boolean append) throws FileNotFoundException {
		try {
			FilePtr filePtr = ioFile.getFilePtr();
			if (filePtr == null || filePtr.isNull()) {
				throw new FileNotFoundException("object is null "
						+ ioFile.getName());
			}
			if (!filePtr.isValid()) {
				throw new FileNotFoundException("invalid IoFile "
						+ ioFile.getName());
			}
			if (filePtr.isDirectory()) {
				throw new FileNotFoundException("invalid IoFile "
						+ ioFile.getName());
			}

			nativeHandler = filePtr.openForWriting(ServiceSelectionHelper
					.getApplicationPackage(), ServiceSelectionHelper
					.getApplicationName(), append);

			if (nativeHandler == null || nativeHandler.isNull()) {
				nativeHandler = null;
				throw new FileNotFoundException("could not open the IoFile "
						+ filePtr.getPath() + "/" + filePtr.getName() + " handlerPtr="
						+ nativeHandler);
			}
			nativeHandler = nativeHandler.clone_ptr();
		} catch (Exception e) {
			Log.error(e);
			throw new FileNotFoundException(e.getMessage());
		}
	}

	/**
	 * A negative native value is returned as it is and does not advance readPos.
	 */
	public int read() throws IOException {
		try {
			int ch = nativeHandler.getChar();
			if (ch >= 0) {
				readPos++;
			}
			return ch;
		} catch (Exception e) {
			Log.debug(e.getMessage() + " " + Log.getStack());
			throw new IOException(e.getMessage());
		}
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * Arguments are checked as in InputStream.read, with the off + len < 0 test catching int
	 * overflow. Each call allocates a native buffer of len bytes; a count of 0 is reported as -1
	 * for end of data, and a negative count is returned unchanged.
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		if (b == null) {
			throw new NullPointerException();
		} else if (off < 0 || off > b.length || len < 0 || off + len > b.length
				|| off + len < 0) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		int c = -1;
		try {
			BufferPtr buffer = Buffer.createBuffer(len);
			int count = nativeHandler.readToBuffer(buffer);
			if (count > 0) {
				byte[] byteArray = buffer.getAsByteArray();
				for (int inc = 0; inc < count; inc++)
					b[off + inc] = byteArray[inc];
				c = count;
				readPos += count;
			} else if (count == 0) {
				c = -1;
			} else {
				c = count;
			}

			return c;
		} catch (Exception e) {
			Log.debug(e.getMessage() + " " + Log.getStack());
			throw new IOException(e.getMessage());
		}

	}

	/**
	 * Writes len bytes from the specified byte array starting at offset off to
	 * this file output stream.
	 * 
	 * @return the result of the native write, false if len is 0
	 * @throws java.io.IOException
	 */
	public boolean write(byte[] b, int off, int len) throws IOException {

		if (b == null) {
			throw new NullPointerException("Array of bytes is null");
		} else if (off < 0 || off > b.length || len < 0 || off + len > b.length
				|| off + len < 0) {
			throw new IndexOutOfBoundsException("Inconsistent length");
		} else if (len == 0) {
			return false;
		}

		boolean result = true;
		try {

			// The requested range is copied into its own array because the native call takes only
			// an array and a length, starting at index 0.
			byte[] slice = new byte[len];
			for (int i = 0; i < len; i++) {
				slice[i] = b[off + i];
			}

			result = nativeHandler.writeFromBuffer(slice, len);
		}
		catch (Exception e) {
			throw new IOException(e.getMessage());
		}

		return result;
	}

	/**
	 * Chunk size for skip, so skipping needs at most a 1024-byte array however large n is.
	 */
	int SKIP_BUFFER_SIZE = 1024;

	/**
	 * Reads and discards in chunks until n bytes are gone or a read returns a negative value.
	 * Example: n = 2500 reads 1024, 1024 and 452 bytes; if the data ends after 1500, the third
	 * read returns -1 and 1500 is returned.
	 */
	public long skip(long n) throws IOException {
		if (n <= 0) {
			return 0;
		}
		long toSkip = n;
		try {
			byte[] b = new byte[SKIP_BUFFER_SIZE];
			int c = 0;
			while (toSkip > 0 && c >= 0) {
				c = read(b, 0, (int) Math.min(SKIP_BUFFER_SIZE, toSkip));
				if (c >= 0) {
					toSkip -= c;
				}
			}
		} catch (Exception e) {
			Log.debug(e.getMessage() + " " + Log.getStack());
			throw new IOException(e.getMessage());
		}

		return n - toSkip;
	}

	public int available() throws IOException {
		// Native size minus readPos, never below 0, so it is accurate only while all reads and
		// seeks go through this handler.
		return Math.max(0, nativeHandler.size() - readPos);
	}

	public void seek(int pos) throws IOException {
		nativeHandler.seek(pos);
		// readPos is set to pos so that available counts from the new position.
		readPos = pos;
	}

	/**
	 * Releases the native handler if it is still open and drops both references; a second close
	 * releases nothing.
	 */
	public void close() throws IOException {
		try {
			if (nativeHandler != null && !nativeHandler.isNull()) {
				nativeHandler.release();
			}
			nativeHandler = null;
			ioFile = null;
		} catch (Exception e) {
			throw new IOException("Can not close IoFile " + e.getMessage());
		}
	}

	/**
	 * Close failures are ignored so that finalization always reaches super.finalize.
	 */
	protected void finalize() throws Throwable {
		try {
			close();
		} catch (Exception e) {
			// ignored
		}
		nativeHandler = null;
		ioFile = null;
		super.finalize();
	}
}
