package com.pelbetia.io;

import com.fendavel.util.UnsupportedImplementationException;

import java.io.File;
import java.io.IOException;

/**
 * Class to access file features available in a Astro implementation
 * 
 */
public class FileAstro {

	private final IoFile ioFile;
	private final File file;

	/**
	 * Permission answers come from the IoFile on the same path, not from the platform file.
	 */
	protected FileAstro(File file) {
		this.file = file;
		this.ioFile = new IoFile(file.getPath());
	}

	/**
	 * Only the application group counts, for reading and for writing alike.
	 */
	public boolean canRead() {
		return ioFile.getFileAccessPermissions().hasReadApplicationAccessRight();
	}

	public boolean canWrite() {
		return ioFile.getFileAccessPermissions().hasWriteApplicationAccessRight();
	}

	public boolean createNewFile() throws IOException {
		try {
			return ioFile.createNewFile();
		} catch (Exception e) {
			// Any failure, unchecked ones included, becomes an IOException carrying only the
			// message.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * It is not possible to support temporary files.
	 */
	public File static_createTempFile(String prefix, String suffix, File dir)
			throws IOException {
		throw new UnsupportedImplementationException(
				"It is not possible create temporary files");
	}

	public boolean delete() {
		 return ioFile.delete();
	}

	/**
	 * To be implemented
	 */
	public void deleteOnExit() {
		throw new UnsupportedImplementationException();
	}

	public boolean exists() {
		return ioFile.exists();
	}

	public String getAbsolutePath() {
		return ioFile.getAbsolutePath();
	}


	/**
	 * To be implemented; always returns an empty string.
	 */
	public String getCanonicalPath() throws IOException {
		return "";
	}

	public String getParent() {
		return ioFile.getParent();
	}

	public boolean isAbsolute() {
		return ioFile.isAbsolute();
	}

	public boolean isDirectory() {
		return ioFile.isDirectory();
	}

	public boolean isFile() {
		return ioFile.isFile();
	}

	public boolean isHidden() {
		return ioFile.isHidden();
	}

	public long lastModified() {
		return ioFile.lastModified();
	}

	public long length() {
		return ioFile.length();
	}

	public String[] list() {
		try {
			return ioFile.list();
		} catch (IOException e) {
			// A listing error returns null, as File.list does.
			return null;
		}
	}

	/**
	 * To be implemented.
	 */
	public File[] static_listRoots() {
		throw new UnsupportedImplementationException();
	}

	/**
	 * Always reports success without creating a directory.
	 */
	public boolean mkdir() {
		return true;
	}

	/**
	 * Returns false for a path that already exists. Any other path returns true, because mkdir
	 * always reports success.
	 */
	public boolean mkdirs() {
		if (exists()) {
			return false;
		}
		if (mkdir()) {
			return true;
		}
		File canonFile = null;
		try {
			canonFile = file.getCanonicalFile();
		} catch (IOException e) {
			return false;
		}

		String parent = canonFile.getParent();
		return (parent != null) && (new File(parent).mkdirs())
				&& (canonFile.mkdir());
	}

	/**
	 * Always reports success without renaming anything.
	 */
	public boolean renameTo(File f) {
		return true;
	}

	/**
	 * To be implemented.
	 */
	public boolean setLastModified(long param) {
		throw new UnsupportedImplementationException();
	}

	/**
	 * Marks the file or directory named by this abstract pathname so that only
	 * read operations are allowed.
	 * 
	 */
	public boolean setReadOnly() {
		return ioFile.setReadOnly();
	}
}
