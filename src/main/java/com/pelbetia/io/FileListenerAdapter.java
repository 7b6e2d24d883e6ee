/*
 * Connects one IoFile to the broadcast file listeners interested in it. The full name read from
 * the file pointer at construction is the key under which the adapter registers with the
 * FileListenerManagerWrapper singleton when a listener is added; it deregisters when its last
 * listener is removed. The wrapper calls back callBroadcastFileChanged or callBroadcastFileLost,
 * which notify the listeners with an event for the BroadcastFile and then clear the IoFile's
 * pointer. The listener Vector serves as the lock for all of these.
 */
package com.pelbetia.io;

import com.sun.dtv.broadcast.BroadcastFile;
import com.sun.dtv.broadcast.BroadcastFileEvent;
import com.sun.dtv.broadcast.BroadcastFileListener;
import com.pelbetia.astro.FilePtr;
import com.fendavel.util.Log;

import java.io.IOException;
import java.util.Vector;

public class FileListenerAdapter {
    private Vector broadcastFileListenerVector = new Vector(1);
    private BroadcastFile broadcastFile = null;
    private String fullName = null;
    private IoFile ioFile = null;

    public FileListenerAdapter(BroadcastFile broadcastFile, IoFile ioFile) {
        this.broadcastFile = broadcastFile;
        this.ioFile = ioFile;
        // Computed once. It is null when the pointer is missing or its name is blank, and it stays
        // fixed even after clearFilePtr.
        this.fullName = geFullName(ioFile);
    }

    /**
     * A new listener is accepted only if the file pointer is present, non-null and exists;
     * otherwise IOException is thrown. A repeated listener is just traced. Registration with the
     * manager happens outside the lock and is attempted for each newly added listener, so once the
     * name is registered, later listeners get false back and log the warning.
     */
    public void addListener(BroadcastFileListener broadcastFileListener) throws IOException {
        boolean added = false;
        synchronized (broadcastFileListenerVector) {
            if( ! broadcastFileListenerVector.contains(broadcastFileListener))
            {
                if( getIoFile().getFilePtr() != null )
                {
                    if( ! getIoFile().getFilePtr().isNull() )
                    {
                        if( getIoFile().getFilePtr().exists() )
                        {
                            broadcastFileListenerVector.addElement(broadcastFileListener);
                            added = true;
                        }
						else throw new IOException("File doesn't exist");
                    }
					else throw new IOException("File doesn't exist");
                }
				else throw new IOException("File doesn't exist");
            }
			else
    		{
                Log.trace( "listener already added");
    		}        
       	}
        if( added )
        {
            Log.trace( "will call FileListenerManagerWrapper.getInstance().addFileListenerAdapter(this)" );
            if( ! FileListenerManagerWrapper.getInstance().addFileListenerAdapter(this) )
            {
                Log.warning(" listener " + broadcastFileListener + " not added");
            }
        }
    }

    public void removeListener(BroadcastFileListener broadcastFileListener) {
        boolean last = false;
        synchronized (broadcastFileListenerVector) {
            if( broadcastFileListenerVector.contains(broadcastFileListener))
            {
                broadcastFileListenerVector.remove(broadcastFileListener);
                // Deregistration happens only when this removal empties the Vector. Removing an
                // unknown listener does nothing.
                last = broadcastFileListenerVector.size() == 0;
            }    
        }
        if( last )
        {
            Log.trace( "will call FileListenerManagerWrapper.getInstance().removeFileListenerAdapter(this)" );
            if( ! FileListenerManagerWrapper.getInstance().removeFileListenerAdapter(this) )
            {
                Log.warning(" listener " + broadcastFileListener + " not removed");
            }
        }
    }

    protected IoFile getIoFile() {
        return ioFile;
    }

    protected String getFullName() {
        return fullName;
    }

    public void callBroadcastFileLost() {
     synchronized (broadcastFileListenerVector)
        { 
            BroadcastFileEvent broadcastFileEvent = new BroadcastFileEvent(broadcastFile);
            // Iterating from the end means that a listener removing itself during the callback
            // does not shift the indices still to be visited. This can happen because the lock is
            // reentrant.
            for (int i = broadcastFileListenerVector.size() - 1; i >= 0; i--) {
                ((BroadcastFileListener) broadcastFileListenerVector.get(i)).broadcastFileLost(broadcastFileEvent);
            }
            // The pointer is cleared only after every listener has run, while the lock is still
            // held.
            ioFile.clearFilePtr();
        }
    }

    public void callBroadcastFileChanged() {
    	synchronized (broadcastFileListenerVector)
        {   		    
	        BroadcastFileEvent broadcastFileEvent = new BroadcastFileEvent(broadcastFile);
	        for (int i = broadcastFileListenerVector.size() - 1; i >= 0; i--) {
	            ((BroadcastFileListener) broadcastFileListenerVector.get(i)).broadcastFileChanged(broadcastFileEvent);
	        }
	        ioFile.clearFilePtr();
        }
    }

	/**
	 * Returns the pointer's full name only when the pointer exists, is not null and has a
	 * non-blank name; otherwise returns null.
	 */
	private static String geFullName( IoFile ioFile )
	{
		FilePtr filePtr = ioFile.getFilePtr();
  	    if( filePtr != null )
	    {
	        if( ! filePtr.isNull() )
	        {
	            if( filePtr.getFullName() != null )
	            {
	                if( filePtr.getFullName().trim().length()!=0 )
	                {
	                 	return filePtr.getFullName();
	                }        	
	            }
	        }
	    }
		return null;
	}
}
