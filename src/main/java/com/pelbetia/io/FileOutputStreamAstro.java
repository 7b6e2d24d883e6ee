/*
 * Writes a file through IoFile's handler. The File constructor checks write permission with any
 * installed SecurityManager. It then either opens an existing file's handler for writing,
 * appending when asked, or creates the file and takes its handler, throwing IOException if
 * creation fails. All writes, close and finalize go to that handler.
 */
package com.pelbetia.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

public class FileOutputStreamAstro {
    private FileDescriptor fileDescriptor;
    private IoFileHandler ioFileHandler;
    private IoFile ioFile;

    protected FileOutputStreamAstro(FileDescriptor fdObj, File f, boolean append) throws Exception {
        ioFile = new IoFile( f.getPath());
        fileDescriptor = fdObj;
        
        SecurityManager security = System.getSecurityManager();
        if (security != null) {
            security.checkWrite(f.getPath());
        }
        if( f.exists() ) {
            ioFileHandler = ioFile.getFileHandler();
            ioFileHandler.openForWriting(append);
        }
        else
        {
			// For a new file, the handler is taken without calling openForWriting.
			if( ! ioFile.createNewFile() ) throw new IOException("Can't create " + f.getPath());
			ioFileHandler = ioFile.getFileHandler();
        }
    }                              

    protected FileOutputStreamAstro(FileDescriptor fdObj) {
        fileDescriptor = fdObj;
    }

    public void close() throws IOException {
        ioFileHandler.close();
    }

    /**
     * Does nothing: this class holds no buffer, and each write goes straight to the handler.
     */
    public void flush() throws IOException {
    }

    public void write(int i) throws IOException {
        byte buffer[] = new byte[1];
        // Only the low 8 bits are kept, so 0x1FF is written as the byte 0xFF.
        buffer[0] = (byte) i;
        write(buffer, 0, 1);
    }

    public void write(byte[] buffer, int offset, int maxBytes) throws IOException {
        ioFileHandler.write(buffer, offset, maxBytes);
    }

    public void finalize() throws IOException {
        ioFileHandler.close();
    }

    public FileDescriptor getFD() throws IOException {
        return fileDescriptor;
    }

}
