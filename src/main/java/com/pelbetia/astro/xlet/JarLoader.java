/*
 * Reads the raw bytes of classes from one jar file, opening it lazily on the first read.
 * readClassBytes maps a class name to its jar entry, and readFully copies the entry into an array
 * sized from the entry's recorded length. Missing entries and I/O errors give null; close releases
 * the jar and forgets its path.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarLoader {

    private JarFile jarFile = null;
    private File file = null;
    private boolean opened = false;

    public JarLoader(String aFilePath) {
        this.file = new File(aFilePath);
    }

    /**
     * Marks the loader open even when no path is held, as after close; jarFile then stays null.
     */
    public void open() throws IOException {
        if (file != null) {
            jarFile = new JarFile(file);
        }
        opened = true;
    }

    public void close() throws IOException {
        opened = false;
        if (jarFile != null) {
            jarFile.close();
            jarFile = null;
        }
        file = null;
    }

    protected byte[] readClassBytes(String a_class_name) {
        if (!opened) {
            try {
                open();
            } catch (IOException e) {
                Log.error("IOError while open jar file for class" + a_class_name + ". " + e);
                return null;
            }
        }

        // A name such as a.b.Hello becomes the entry a/b/Hello.class; a name with no such entry
        // gives null.
        ZipEntry zipEntry = jarFile.getEntry(a_class_name.replace('.', '/') + ".class");
        if (zipEntry == null) {
            return null;
        }

        try {
            InputStream iStream = jarFile.getInputStream(zipEntry);
            // this shouldn't happen
            if (iStream == null) {
                return null;
            }

            try {
                // The entry's recorded uncompressed size sets the buffer length, and the finally
                // block closes the stream whether or not reading succeeds.
                byte[] bytes = readFully(iStream, (int) zipEntry.getSize(), a_class_name);
                return bytes;
            } finally {
                iStream.close();
            }
        } catch (IOException e) {
            Log.error("IOError while reading jar file for class" + a_class_name + ". " + e);
            return null;
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked, and stops at end of stream. If
     * fewer than size bytes arrive, a warning is logged and the array is still returned at full
     * length, its unread tail left as zeros.
     */
    private byte[] readFully(InputStream iStream, int size, String className) throws IOException {
        byte[] data = new byte[size];
        int totalBytesRead = 0;
        int bytesRead = 0;

        while (totalBytesRead < size) {
            bytesRead = iStream.read(data, totalBytesRead, size - totalBytesRead);
            if (bytesRead == -1) {
                break;
            }
            totalBytesRead += bytesRead;
        }

        if (totalBytesRead != size) {
            Log.warning("#################################################################");
            Log.warning("#################################################################");
            Log.warning("className=[" + className + "] bytes reads()="+totalBytesRead + "but should be read="+size);
            Log.warning("#################################################################");
            Log.warning("#################################################################");

        }
        return data;
    }
}
