/*
 * Bridges a file's stored attributes and access permissions, which IoFile exposes as
 * FileAttributes and FileAccessPermissions objects, to a Properties view keyed by the three
 * reserved names below. init reads the current rights, expiration date and a persistence level
 * from the file. The Properties constructor then parses the caller's values and pushes the
 * permissions, expiration, priority and every other key onto those objects. Persistence level and
 * priority are converted by two static methods, and the readable methods format either object as
 * short text.
 */
package com.pelbetia.io;

import com.pelbetia.astro.FileAccessPermissions;
import com.pelbetia.astro.FileAttributes;
import com.pelbetia.tv.astro.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class FileAttributesHelper {
  /**
   * Reserved property keys. The Properties constructor consumes these three and passes every other
   * key on as a generic attribute.
   */
  static public String PERSISTENCE_LEVEL =  "com.sun.dtv.persistence-level";
  static public String EXPIRATION_DATE =  "com.sun.dtv.expiration-date";
  static public String ACCESS_RIGHTS =  "com.sun.dtv.access-rights";
    
  private File file;
  private IoFile ioFile;
  /**
   * These defaults matter only until init runs, because init overwrites all three from the file.
   */
  private String persistentLevel = "0";
  private long expirationDate = 0;
  private String rights = "";
  
  private FileAttributes fat;
  private FileAccessPermissions fap;
  private Properties genericAttributes;

    public FileAttributesHelper ( File file) throws FileNotFoundException {
        init( file );
    }

    public FileAttributesHelper ( String path) throws FileNotFoundException {
		File f = new File (path);
		init( f);
    }
    
    /**
     * Throws FileNotFoundException before touching IoFile if the entry is missing. Throws
     * ClassCastException, carrying the failing key and value, when the level or the expiration is
     * not a number.
     */
    public FileAttributesHelper( File file, Properties properties) throws FileNotFoundException, ClassCastException {
    	if (!file.exists() ) {
    		throw new FileNotFoundException( "Entry doesn't exist (" + file.getPath() + ")");
    	}
		ioFile = new IoFile (file.getPath ());
    	init( file);
		fat = ioFile.getFileAttributes ();
		fap = ioFile.getFileAccessPermissions ();
		
   		// ERROR is set before each parse so the catch reports the value that failed. For example,
   		// an expiration of "abc" gives "Invalid com.sun.dtv.expiration-date abc".
   		String ERROR = "";
    	try {

        // Do basic checking    		
    		String _persistentLevel = properties.getProperty(PERSISTENCE_LEVEL, "0");
                ERROR = "Invalid " + PERSISTENCE_LEVEL + " " + _persistentLevel;
    		// Parsing and then reformatting normalizes the text, so "007" is stored as "7". A
    		// value outside int range fails and lands in the catch.
    		persistentLevel = String.valueOf( Integer.valueOf(_persistentLevel) );

    		String _expirationDate = properties.getProperty(EXPIRATION_DATE, "0");
                ERROR = "Invalid " + EXPIRATION_DATE + " " + _expirationDate;
			long ed = Long.valueOf(_expirationDate);

			expirationDate = ed;
		} catch (Throwable e) {
			// Any Throwable raised in the try is reported as ClassCastException, with the last
			// ERROR that was set.
			throw new ClassCastException( ERROR);
		}

		// Access rights are not validated in the try. Missing rights default to "r", and
		// FileAccessPermissionsHelper turns the string into the nine flags.
		rights = properties.getProperty( ACCESS_RIGHTS, "r");
		
		FileAccessPermissionsHelper fapHelper = new FileAccessPermissionsHelper (rights);
		// setPermissions takes the world flags first, then organisation, then application. This is
		// the reverse of the group order that readableFileAccessPermissions prints.
		fap.setPermissions( fapHelper.isReadWorldAccessRight(),
				  			fapHelper.isWriteWorldAccessRight(),
				  			fapHelper.isExecWorldAccessRight(),
				  			fapHelper.isReadOrganisationAccessRight(),
				  			fapHelper.isWriteOrganisationAccessRight(),
				  			fapHelper.isExecOrganisationAccessRight(),
				  			fapHelper.isReadApplicationAccessRight(),
				  			fapHelper.isWriteApplicationAccessRight(),
				  			fapHelper.isExecApplicationAccessRight() );

		fat.setExpirationDate(expirationDate);
		// The normalized level is mapped to a priority band; for example, "32768" becomes
		// FILE_PRIORITY_MEDIUM.
		fat.setPriority( getPriorityFromPersistentLevel(persistentLevel));
		
		// Copy the entries themselves, not as defaults, so keys() sees them
		genericAttributes = new Properties();
		genericAttributes.putAll( properties);
		// The reserved keys are removed so that only caller-defined keys reach
		// setGenericAttribute.
		genericAttributes.remove (PERSISTENCE_LEVEL);
		genericAttributes.remove (EXPIRATION_DATE);
		genericAttributes.remove (ACCESS_RIGHTS);
		
		Enumeration e = genericAttributes.keys();
		while(e.hasMoreElements()) {
				// This cast is outside the try, so a non-String key throws ClassCastException
				// directly.
				String key = (String) e.nextElement ();
				String value = genericAttributes.getProperty(key);
				fat.setGenericAttribute( key, value);
		}
	} 
	
    /**
     * Throws FileNotFoundException for a missing entry after TextUtil.validatePath has run on the
     * path. Otherwise it records the file, opens an IoFile on it, loads rights, expiration date
     * and persistence level from the stored objects, and leaves genericAttributes empty.
     */
    private void init( File file) throws FileNotFoundException, IllegalArgumentException {
		if (!file.exists()) {
			TextUtil.validatePath (file.getPath());
			throw new FileNotFoundException( "Entry doesn't exist (" + file.getPath() + ")");	
		}
        this.file = file;

		ioFile = new IoFile (file.getPath ());
		FileAccessPermissions fap = ioFile.getFileAccessPermissions ();
		FileAccessPermissionsHelper fapHelper = new FileAccessPermissionsHelper (fap);
		rights = fapHelper.getRights ();
		FileAttributes astroFa = ioFile.getFileAttributes ();
		expirationDate = astroFa.getExpirationDate();
		// The level is derived as 65535 minus the priority's native value, rather than through
		// getPersistentLevelFromPriority.
		int lev = 65535 - astroFa.getPriority ().swigValue ();
		persistentLevel = String.valueOf(lev);
		
		genericAttributes = new Properties ();
		astroFa.getNumGenericAttributes();
    }
    
    /**
     * Returns a new Properties holding only the three reserved keys, each as a string. Generic
     * attributes are not included.
     */
    public Properties getProperties() {
    		Properties properties = new Properties (); 
    		properties.put (PERSISTENCE_LEVEL, persistentLevel);
    		properties.put (EXPIRATION_DATE, String.valueOf(expirationDate));
    		properties.put (ACCESS_RIGHTS, rights);
		return properties;
    }
    
    /**
     * Bands by numeric level: 49149 (0xBFFD) and above is HIGH, 16383 (0x3FFF) and below is
     * UNKNOWN, 16384 to 32766 (0x7FFE) is LOW, and 32767 to 49148 is MEDIUM. Text that is not a
     * number throws NumberFormatException.
     */
    static public FileAttributes.eFilePriority getPriorityFromPersistentLevel (String persistentLevel) {
		FileAttributes.eFilePriority priority = null;
		int lev = Integer.valueOf( persistentLevel );
		if (lev >= 0xBFFD ) {
			priority = FileAttributes.eFilePriority.FILE_PRIORITY_HIGH; 
		} else if (lev <= 0x3FFF ) {
			priority = FileAttributes.eFilePriority.FILE_PRIORITY_UNKNOWN;
		} else if (lev <= 0x7FFE ) {
			priority = FileAttributes.eFilePriority.FILE_PRIORITY_LOW;
		} else {
			priority = FileAttributes.eFilePriority.FILE_PRIORITY_MEDIUM;
		} 	
		return priority;
    }
 
    /**
     * Returns one representative level per priority: 65535, 0, 16384 or 32768.
     * getPriorityFromPersistentLevel maps each of these back to the same priority. Any priority
     * other than HIGH, UNKNOWN or LOW yields 32768.
     */
    static public String getPersistentLevelFromPriority ( FileAttributes.eFilePriority priority) {
    	int lev = 1;
    	int nativePriority = priority.swigValue ();
		if ( nativePriority == FileAttributes.eFilePriority.FILE_PRIORITY_HIGH.swigValue () ) {
			lev = 65535;
		} else if ( nativePriority == FileAttributes.eFilePriority.FILE_PRIORITY_UNKNOWN.swigValue () ) {
			lev = 0;
		} else if ( nativePriority == FileAttributes.eFilePriority.FILE_PRIORITY_LOW.swigValue () ) {
			lev = 16384;
		} else { 
			lev = 32768;
		}
		return String.valueOf(lev);    
    }   
    
    
    public void saveFileAccessPermissions() throws IOException {
    		ioFile.saveFileAccessPermissions ();
	}
    
    public void saveFileAttributes() throws IOException {
		ioFile.saveFileAttributes();
    }
    
    static public String readableFileAttributes( IoFile fp) {
    		return readableFileAttributes( fp.getFileAttributes ());
    }
    
    /**
     * Produces text of the form "ExpirationDate=<millis-or-value>;Priority=<priority toString>".
     */
    static public String readableFileAttributes( FileAttributes fat) {
    			
        long expirationDate = fat.getExpirationDate(); 
        FileAttributes.eFilePriority priority = fat.getPriority ();
   
        StringBuffer text = new StringBuffer(); 
        text.append("ExpirationDate=");
        text.append ( expirationDate );
        text.append (";");

        text.append("Priority=");
        text.append(priority);
        return text.toString();
    }
    
    static public String readableFileAccessPermissions( IoFile fp) {
		return readableFileAccessPermissions (fp.getFileAccessPermissions ());
    }
    
    /**
     * Formats three rwx groups, application then organisation then world, separated by semicolons.
     * For example, application read-write and world read-only gives "rw-;---;r--".
     */
    static public String readableFileAccessPermissions( FileAccessPermissions fap) { 
    	boolean readWorldAccessRight = fap.hasReadWorldAccessRight (); 
		boolean writeWorldAccessRight = fap.hasWriteWorldAccessRight();
		boolean executeWorldAccessRight = fap.hasExecWorldAccessRight(); 
		boolean readOrganizationAccessRight = fap.hasReadOrganisationAccessRight(); 
		boolean writeOrganizationAccessRight = fap.hasWriteOrganisationAccessRight(); 
		boolean executeOrganizationAccessRight = fap.hasExecOrganisationAccessRight(); 
		boolean readApplicationAccessRight = fap.hasReadApplicationAccessRight();
		boolean writeApplicationAccessRight = fap.hasWriteApplicationAccessRight();
		boolean executeApplicationAccessRight = fap.hasExecApplicationAccessRight();
  		   	   
        StringBuffer text = new StringBuffer(); 
        text.append(readApplicationAccessRight?"r":"-");
		text.append(writeApplicationAccessRight?"w":"-");
		text.append(executeApplicationAccessRight ?"x":"-");
        text.append(";");
        
		text.append(readOrganizationAccessRight?"r":"-");
		text.append(writeOrganizationAccessRight?"w":"-");
		text.append(executeOrganizationAccessRight?"x":"-");
        text.append(";");
        
		text.append(readWorldAccessRight ?"r":"-");
		text.append(writeWorldAccessRight ?"w":"-");
		text.append(executeWorldAccessRight?"x":"-");

        return text.toString();
    }
}
