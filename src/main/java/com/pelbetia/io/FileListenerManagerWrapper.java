/*
 * Routes native file events to FileListenerAdapter instances by full file name. A lazily created
 * singleton holds a Hashtable from full name to adapter. addFileListenerAdapter registers the name
 * with the FileListenerManager base through addFile before storing the adapter, and
 * removeFileListenerAdapter calls removeFile and drops the adapter. Changed and reloaded events
 * reach callBroadcastFileChanged and expired events reach callBroadcastFileLost, in each case with
 * the map lock held while the adapter then takes its own listener lock.
 */
package com.pelbetia.io;

import com.pelbetia.astro.FileChangedEvent;
import com.pelbetia.astro.FileExpiredEvent;
import com.pelbetia.astro.FileListenerManager;
import com.pelbetia.astro.FileReloadedEvent;
import com.fendavel.util.Log;

import java.util.Hashtable;

public class FileListenerManagerWrapper extends FileListenerManager  {
	/**
	 * Hashtable rejects null keys, so an adapter whose full name is null makes containsKey throw
	 * NullPointerException.
	 */
	private Hashtable fileListerensMap = new Hashtable();
    private static FileListenerManagerWrapper instance = null;

   	public static FileListenerManagerWrapper getInstance()
   	{
		if( instance == null ) {
			instance = new FileListenerManagerWrapper();
		}
		return instance;
   	}	 

	private FileListenerManagerWrapper() {
		Log.trace("FileListenerManagerWrapper created");
   	}
    
    
   public void callBackFileChanged( String fullName, FileChangedEvent fileChangedEvent)
   {
        Log.trace( "callBackFileChanged fullName=" + fullName);
        synchronized (fileListerensMap) {
            // An event for a name with no registered adapter is only logged as an error.
            if( ! fileListerensMap.containsKey( fullName ) )
            {
                Log.error("fileListenerAdapter not exists for " + fullName );
            }
            else
            {
				((FileListenerAdapter)fileListerensMap.get( fullName)).callBroadcastFileChanged();
            }
       }
   }

   /**
    * Expiry is reported to listeners as a lost file.
    */
   public void callBackFileExpired( String fullName, FileExpiredEvent fileExpiredEvent)
   {
        Log.trace( "callBackFileExpired fullName " + fullName );
        synchronized (fileListerensMap) {

            if( ! fileListerensMap.containsKey(fullName) )
            {
                Log.error("fileListenerAdapter not exists for " + fullName );
            }
           else
           {
				((FileListenerAdapter)fileListerensMap.get(fullName)).callBroadcastFileLost();
            }
        }
   }

   /**
    * A reload is reported to listeners the same way as a change.
    */
   public void callBackFileReloaded ( String fullName, FileReloadedEvent  fileReloadedEvent)
   {
    	 Log.trace( "callBackFileReloaded fullName " + fullName );
         synchronized (fileListerensMap) {
             if( ! fileListerensMap.containsKey(fullName) )
             {
                 Log.error("fileListenerAdapter not exists for " + fullName);
             }
            else
            {
				((com.pelbetia.io.FileListenerAdapter)fileListerensMap.get(fullName)).callBroadcastFileChanged();
            }
         }
   }
 
	  
    /**
     * Returns true only if removeFile succeeds. The map entry is dropped whenever the name was
     * present, whether or not removeFile succeeded.
     */
    public boolean removeFileListenerAdapter( FileListenerAdapter fileListenerAdapter )
    {
    	boolean rv = false;
     	synchronized (fileListerensMap) 
     	{
            String fileFullName = fileListenerAdapter.getFullName();
	        if( ! fileListerensMap.containsKey( fileFullName ) )
	        {
	            Log.warning("fileListenerAdapter not exists for fullName=" + fileFullName);
	        }
	        else
	        {
	         	if( ! removeFile( fileFullName ) )
	         	{
	         	    Log.error( "File " + fileFullName + " not removed");
	         	}else{
					rv = true;
		            Log.trace( "File " + fileFullName + " was removed");
	         	} 
	            fileListerensMap.remove(fileFullName);
	        }
	        return rv;
    	}        
   }
    
    /**
     * A name that is already present is rejected with a warning and false. The adapter is stored
     * only after super.addFile succeeds, so a failed addFile leaves the map unchanged.
     */
    public boolean addFileListenerAdapter(  FileListenerAdapter fileListenerAdapter)
    {       
    	    boolean rv = false;	     
    		synchronized (fileListerensMap) 
    		{
		        String fileFullName = fileListenerAdapter.getFullName();
		 		if( fileListerensMap.containsKey(fileFullName) )
		        {
		            Log.warning("fileListenerAdapter already exists key=" + fileFullName);
		        }
		        else
		        {
		        	Log.trace( "will call super.addFile(filePtr)");
		        	if( ! super.addFile(fileFullName) )
		        	{
		        	    Log.error("FilePtr not added filePtr=" + fileFullName);
		        	}
		        	else
		        	{
			            Log.trace( "fileListerensMap.put(" + fileFullName +"," + fileListenerAdapter + "); fullName=" + fileFullName);
						rv = true;
						fileListerensMap.put(fileFullName,fileListenerAdapter);
					}
	  			}
	  	   		return rv;
	  	   	}	  
  }
}
