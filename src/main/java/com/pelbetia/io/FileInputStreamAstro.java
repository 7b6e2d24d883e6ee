/*
 * Reads a file through IoFile's handler. The File constructor checks read permission with any
 * installed SecurityManager, obtains the handler and opens it for reading. Every read, skip,
 * available and close call is then passed straight to that handler.
 */
package com.pelbetia.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileInputStreamAstro {
    FileDescriptor fileDescriptor;
    IoFileHandler ioFileHandler;
    IoFile ioFile;

    protected FileInputStreamAstro(FileDescriptor fd, File file) throws FileNotFoundException {
        SecurityManager security = System.getSecurityManager();
        if (security != null)
            security.checkRead(file.getPath());
        ioFile = new IoFile(file.getPath());
        ioFileHandler = ioFile.getFileHandler();
        fileDescriptor = fd;
        ioFileHandler.openForReading();
    }


    /**
     * Only records the descriptor; ioFileHandler is not set by this constructor, so the read and
     * close methods depend on the other constructor having set it.
     */
    protected FileInputStreamAstro(FileDescriptor fdObj) {
        fileDescriptor = fdObj;
    }

    public FileDescriptor getFD() throws IOException {
        return fileDescriptor;
    }

    public int read() throws IOException {
        return ioFileHandler.read();
    }

    public int read(byte[] b) throws IOException {
        return ioFileHandler.read( b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return ioFileHandler.read(b, off, len);
    }

    public long skip(long n) throws IOException {
        return ioFileHandler.skip(n);
    }


    public int available() throws IOException {
        return ioFileHandler.available();
    }

    public void close() throws IOException {
        ioFileHandler.close();
    }

    /**
     * Closes the handler when the object is collected, in addition to any explicit close().
     */
    public void finalize() throws IOException {
        ioFileHandler.close();
    }
}
