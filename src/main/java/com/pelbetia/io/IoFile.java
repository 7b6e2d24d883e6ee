/*
 * Presents a file of the native filesystem layer through a java.io.File-like API, holding a native
 * FilePtr found from a parent and child path. The main constructor joins parent and child and
 * looks the path up as given. If that finds no existing file, it looks again under a root path
 * taken from the caller or the class loader; relativePath keeps the joined path without that root.
 * getFilePtr re-resolves the pointer lazily whenever it is unset, so most methods call it first
 * and return a fallback value when no file exists yet. Pointers are cloned before being kept and
 * deleted in finalize.
 */
package com.pelbetia.io;

import com.pelbetia.astro.FileAccessPermissions;
import com.pelbetia.astro.FileAttributes;
import com.pelbetia.astro.FilePtr;
import com.pelbetia.astro.FilePtrVet;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.pelbetia.astro.xlet.XletClassLoader;
import com.pelbetia.tv.astro.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class IoFile {

	/**
	 * Native pointer to the file, or null while no existing file has been found; read it through
	 * getFilePtr, which looks the path up again when it is unset.
	 */
	private FilePtr filePtr;
	/**
	 * Created on the first getFileHandler call or replaced by createNewFile, then shared by later
	 * callers.
	 */
	private IoFileHandler fileHandler = null;
	/**
	 * Joined parent and child path, without the root path prepended; getAbsolutePath returns it
	 * unchanged.
	 */
	private String relativePath;
	/**
	 * Cached on first read, so edits made to the returned object are what
	 * saveFileAccessPermissions writes back.
	 */
	private FileAccessPermissions fileAccessPermissions;
	private FileAttributes fileAttributes;
	private String rootPath;
	/**
	 * Set only when the lookup without the root path found an existing file; getFilePtr then
	 * resolves relativePath alone instead of prefixing rootPath.
	 */
	private boolean foundWithoutRootPath;

	/**
	 * Lazily creates one handler for this file; the handler opens nothing until openForReading or
	 * openForWriting is called.
	 */
	public IoFileHandler getFileHandler() throws FileNotFoundException {
		if (this.fileHandler == null) {
			this.fileHandler = new IoFileHandler(this);
		}
		return this.fileHandler;
	}

	/**
	 * Used for pointers that already come from the native layer (parent, children), with the
	 * relative path they stand under.
	 */
	private IoFile(FilePtr filePtr, String rootPath, String relativePath) {
		this.filePtr = filePtr;
		this.rootPath = rootPath;
		this.relativePath = relativePath;
	}

	/**
	 * Takes the parent's root path and its path without root, so the child is resolved the same
	 * way as its parent.
	 */
	public IoFile(IoFile parent, String child) {
		// The parent's path is used even when its file does not exist yet.
		this(parent.rootPath, parent.getAbsolutePath(), child);
	}

	public IoFile(String rootPath, String parent, String child) {
		// try the path without rootPath first, then with rootPath
		this.rootPath = rootPath;

		// The message is logged only when a lookup throws, with each ';' turned into a new
		// indented line.
		StringBuffer logMsg = new StringBuffer("IoFile(rootPathp="
				+ rootPath
				+ ",parent="
				+ parent
				+ ",child="
				+ child
				+ ") ");

		// let's emulate same behaviour than File(String) constructor
		if (child == null) {
			throw new NullPointerException("Last reference url can not be null");
		}

		child = child.trim();
		String urlParentAndChild = child;
		// A blank parent counts as absent, so the child alone becomes the path.
		if (parent != null && !parent.trim().equals("")) {
			// only prepend if parent is set
			urlParentAndChild = concatPath(parent, child);
		}
		logMsg.append("; urlParentAndChild=" + urlParentAndChild);

		JavaContextProxyPtr proxy = ServiceSelectionHelper
				.getJavaContextProxy();

		logMsg.append("; proxy=" + proxy);

		// A child starting with a dot, such as "./x" or "../x", skips the direct lookup and is
		// resolved only under the root path.
		boolean tryWithoutRootPath = !child.startsWith(".");

		// try to load directly
		if (tryWithoutRootPath) {
			try {
				String initalPath = urlParentAndChild;

				if (initalPath.indexOf(":/") < 0) {
					initalPath = concatPath("file://", initalPath);
				}

				logMsg.append("; try without rootPath (" + initalPath + ")");

				// The Java context proxy is used when present, otherwise the static native lookup.
				if (proxy != null) {
					this.filePtr = proxy.getFilePtr(initalPath);
				} else {
					this.filePtr = com.pelbetia.astro.File.getFile(initalPath);
				}

			} catch (Throwable e) {
				// A failed lookup only logs; the root-path attempt still follows.
				logMsg.append("; e=" + e.getMessage());
				Log.debug("\n"
						+ TextUtil.replaceAll(logMsg.toString(), ";",
								"\n  "));
			}
		}

		// A pointer counts as found only if it is set, not null natively and its file exists.
		foundWithoutRootPath = filePtr != null && !filePtr.isNull() && filePtr.exists();
		if (!foundWithoutRootPath) {

			// check rootPath
			if (this.rootPath == null) {
				// Falls back to the class loader's root path.
				this.rootPath = XletClassLoader.getRootPath();
				logMsg.append("; rootPath is null will be replaced by '"
						+ this.rootPath + "'");
			}

			// With an empty root path the second lookup is skipped and the pointer from the first
			// attempt is kept as it is.
			if (this.rootPath.length() > 0) {
				// Cleared first so that only an existing file found under the root path is kept.
				this.filePtr = null;
				FilePtr foundPtr = null;

				try {
					String initalPath = concatPath(this.rootPath,
							urlParentAndChild);

					if (initalPath.indexOf(":/") < 0) {
						initalPath = concatPath("file://", initalPath);
					}

					logMsg.append("; try using rootPath (" + this.rootPath + "): ")
							.append(initalPath);

					if (proxy != null) {
						foundPtr = proxy.getFilePtr(initalPath);
					} else {
						foundPtr = com.pelbetia.astro.File.getFile(initalPath);
					}

					if (foundPtr != null && !foundPtr.isNull()
							&& foundPtr.exists()) {
						filePtr = foundPtr;
					}

				} catch (Throwable e) {
					logMsg.append("; e=" + e.getMessage());
					Log.debug("\n"
							+ TextUtil.replaceAll(logMsg.toString(), ";",
									"\n  "));
				}

			}

		}

		// keep an own copy of the native pointer
		if (filePtr != null && !filePtr.isNull()) {
			// This clone is the pointer the object owns and deletes in finalize.
			filePtr = filePtr.clone_ptr();
		}

		// Stored without the root path even when the file was found under it; getFilePtr adds the
		// root back when it re-resolves.
		relativePath = urlParentAndChild;
	}

	public IoFile(String parent, String child) {
		this((String) null, parent, child);
	}

	public IoFile(String child) {
		this((String) null, child);
	}

	/**
	 * Unlinks the native file and drops the pointer, so the next getFilePtr call looks the path up
	 * again; returns false only when no file was found.
	 */
	public boolean delete() {
		if (getFilePtr() == null) {
			return false;
		}

		filePtr.unlink();
		filePtr = null;
		return true;
	}

	/**
	 * Two files are equal when their stored paths match; an object whose file does not exist
	 * equals nothing, not even itself.
	 */
	public boolean equals(Object obj) {
		if (getFilePtr() == null) {
			return false;
		}

		boolean found = false;
		if (obj instanceof IoFile) {
			IoFile other = (IoFile) obj;
			found = getAbsolutePath() != null
					&& getAbsolutePath().equals(other.getAbsolutePath());
		}
		return found;
	}

	/**
	 * Without a file, the name is the root path joined with the relative path, which is the name
	 * createNewIoFileHandler creates the file under.
	 */
	public String getName() {
		if (getFilePtr() != null) {
			return filePtr.getName();
		} else {
			return concatPath(rootPath, relativePath);
		}
	}

	public String getRelativePath() {
		if (getFilePtr() == null) {
			return null;
		}

		return relativePath;
	}

	/**
	 * Any failure, including a null pointer from getFilePtr, is logged and reported as false.
	 */
	public boolean isDirectory() {
		try {
			return getFilePtr().isDirectory();
		} catch (Throwable e) {
			Log.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Builds the names from listFiles, so it throws IOException when no file exists.
	 */
	public String[] list() throws IOException {
		IoFile[] files = listFiles();
		if (files == null) {
			return null;
		}

		int size = files.length;
		String[] result = new String[size];
		for (int i = 0; i < size; i++) {
			IoFile file = files[i];

			result[i] = file.getName();
		}
		return result;
	}

	public String toString() {
		return "IoFile[relativePath=" + relativePath + ", filePtr="
				+ ((filePtr == null) ? "null" : filePtr.toString()) + "]";
	}

	/**
	 * A failing native exists check is reported as false.
	 */
	public boolean exists() {
		if (getFilePtr() == null) {
			return false;
		}

		try {
			return filePtr.exists();
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Builds a new IoFile from the stored path, which starts a fresh lookup without the root path
	 * first.
	 */
	public IoFile getAbsoluteFile() {
		return new IoFile(getAbsolutePath());
	}

	public String getAbsolutePath() {
		return relativePath;
	}

	public String getCanonicalPath() throws Exception {
		return getRelativePath();
	}

	/**
	 * Null while no file exists; otherwise the relative path of getParentFile.
	 */
	public String getParent() {
		if (getFilePtr() == null) {
			return null;
		}

		return getParentFile().getRelativePath();
	}

	public IoFile getParentFile() {

		if (getFilePtr() == null) {
			return null;
		}

		FilePtr parentPtr = filePtr.getParent();
		// A file directly under the root path has the root path itself, "", as parent.
		int slash = relativePath.lastIndexOf(File.separatorChar);
		// Example: "images/logo.png" gives the parent path "images", and "logo.png" gives "".
		return new IoFile(parentPtr, rootPath, slash < 0 ? "" : relativePath.substring(0, slash));
	}

	public boolean isAbsolute() {
		return false;
	}

	public boolean isFile() {

		if (getFilePtr() == null) {
			return false;
		}

		// True only for an existing entry that is not a directory.
		return filePtr.exists() && !filePtr.isDirectory();
	}

	// FIXME find a way to know it
	public boolean isHidden() {
		return false;
	}

	/**
	 * Gives -1 when no file exists, whereas size gives 0 in that case.
	 */
	public long length() {
		if (getFilePtr() == null) {
			return -1;
		}
		return filePtr.size();
	}

	public void refreshCache() {
	}

	/**
	 * Throws rather than returning an empty array when no file exists.
	 */
	public IoFile[] listFiles() throws IOException {

		if (getFilePtr() == null) {
			throw new IOException("REASON_INVALID_PATH: Path not ready");
		}

		FilePtrVet children = filePtr.getChildren();
		// The native vector size is narrowed to int.
		int size = (int) children.size();
		Log.debug(filePtr.getPath() + " " + filePtr.getName() + " size="
				+ size);
		IoFile[] files = new IoFile[size];
		for (int i = 0; i < size; i++) {
			FilePtr childPtr = children.get(i);
			// Children inherit this root path and stand under this relative path.
			String name = childPtr.getName();
			// With relativePath "images", a child "a.png" gets "images/a.png"; under an empty
			// relative path it gets "a.png" alone.
			files[i] = new IoFile(childPtr, rootPath, relativePath.length() == 0 ? name : concatPath(relativePath, name));
		}
		return files;
	}

	public boolean isValid() {
		return exists();
	}

	/**
	 * Creates the file through a new handler, which replaces any earlier one; IOException is
	 * rethrown as a plain Exception with a REASON_OTHER prefix. Returns true whenever nothing is
	 * thrown, since the factory either returns a handler or throws.
	 */
	public boolean createNewFile() throws Exception {
		try {
			fileHandler = IoFileHandler.createNewIoFileHandler(this);
		} catch (IOException e) {
			throw new Exception("REASON_OTHER: " + e.getMessage());
		}
		return fileHandler != null;
	}

	/**
	 * Re-resolves the path whenever the pointer is unset or null natively. The root path is
	 * prefixed unless the file was found without it or the stored path already has a scheme. Only
	 * an existing file is kept, as a clone, so a file created after construction is picked up on a
	 * later call; otherwise null is returned.
	 */
	public FilePtr getFilePtr() {
		if (filePtr == null || filePtr.isNull()) {
			filePtr = null;

			FilePtr foundPtr = null;

			JavaContextProxyPtr proxy = ServiceSelectionHelper
					.getJavaContextProxy();

			try {
				String filePath;

				if (!foundWithoutRootPath && relativePath.indexOf(":/") == -1) {
					filePath = concatPath(rootPath,
							relativePath);
				} else {
					filePath = relativePath;
				}

				if (filePath.indexOf(":/") < 0) {
					filePath = concatPath("file://", filePath);
				}

				if (proxy != null) {
					foundPtr = proxy.getFilePtr(filePath);
				} else {
					foundPtr = com.pelbetia.astro.File.getFile(filePath);
				}
			} catch (ThreadDeath e) {
				throw e;
			} catch (Throwable e) {
				// ignored, the file pointer stays unset
			}

			if (foundPtr != null && !foundPtr.isNull() && foundPtr.exists()) {
				// File has been incarnated
				filePtr = foundPtr.clone_ptr();
			}
		}

		return filePtr;
	}

	/**
	 * The next getFilePtr call looks the file up again.
	 */
	protected void clearFilePtr() {
		filePtr = null;
	}

	/**
	 * Common String to concatenate URI chunks in a standard approach separating
	 * them with a slash (/).
	 * 
	 * This method also defends itself against calling string with a clumsy
	 * separation. That is, strings can be separated by a slash, zero, or
	 * several...
	 */
	private static String concatPath(String a, String b) {
		String joined;

		a = a.trim();
		b = b.trim();

		// Only one leading "./" is stripped.
		if (b.startsWith("./")) {
			b = b.substring(2);
		}

		if (a.endsWith("://")) {
			if (b.startsWith(File.separator)) {
				joined = a + b;
			} else {
				joined = a + File.separatorChar + b;
			}
		} else {
			if (a.endsWith(File.separator) || b.startsWith(File.separator)) {
				// One of them ends with slash
				if (a.endsWith(File.separator)
						&& b.startsWith(File.separator)) {
					joined = a + b.substring(1);
				} else {
					joined = a + b;
				}
			} else {
				joined = a + File.separatorChar + b;
			}
		}

		return joined;
	}

	/**
	 * Read once with the application's package and name and cached; later changes on disk are not
	 * re-read.
	 */
	public FileAccessPermissions getFileAccessPermissions() {
		if (getFilePtr() == null) {
			return null;
		}
		if (fileAccessPermissions == null) {
			fileAccessPermissions = filePtr.getAccessPermissions(
					ServiceSelectionHelper.getApplicationPackage(),
					ServiceSelectionHelper.getApplicationName());
		}
		return fileAccessPermissions;
	}

	/**
	 * Writes the cached permissions back. Does nothing without a file and throws IOException when
	 * the application has a component tag.
	 */
	public void saveFileAccessPermissions() throws IOException {
		if (getFilePtr() == null) {
			return;
		}

		if (ServiceSelectionHelper.hasApplicationComponentTag()) {
			throw new IOException("This filesystem is readonly");
		} else {
			filePtr.setAccessPermissions(
					ServiceSelectionHelper.getApplicationPackage(),
					ServiceSelectionHelper.getApplicationName(),
					getFileAccessPermissions());
		}
	}

	/**
	 * Cached like the access permissions, so saveFileAttributes writes back the same object
	 * callers edited.
	 */
	public FileAttributes getFileAttributes() {
		if (getFilePtr() == null) {
			return null;
		}
		if (fileAttributes == null) {
			fileAttributes = filePtr.getFileAttributes(ServiceSelectionHelper
					.getApplicationPackage(), ServiceSelectionHelper
					.getApplicationName());
		}
		return fileAttributes;
	}

	public void saveFileAttributes() throws IOException {
		if (getFilePtr() == null) {
			return;
		}

		if (ServiceSelectionHelper.hasApplicationComponentTag()) {
			throw new IOException("This filesystem is readonly");
		} else {
			filePtr.setFileAttributes(ServiceSelectionHelper
					.getApplicationPackage(), ServiceSelectionHelper
					.getApplicationName(), getFileAttributes());
		}
	}

	/**
	 * Gives 0 when no file exists, unlike length, which gives -1.
	 */
	public int size() {
		if (getFilePtr() == null) {
			return 0;
		}

		return filePtr.size();
	}

	/**
	 * Deletes the owned native pointer clone; the handler is only dropped here, not closed.
	 */
	protected void finalize() throws Throwable {
		if (filePtr != null) {
			filePtr.delete();
			filePtr = null;
		}
		fileHandler = null;

		super.finalize();
	}

	public String getMimeTypeStr() {
		if (getFilePtr() == null) {
			return null;
		}
		return getFilePtr().getMimeTypeStr();
	}

	/**
	 * Returns the native mime type enum value for the given type string, or -1 without a file.
	 */
	public int getMimeTypeIdx(String mimetype) {
		if (getFilePtr() == null) {
			return -1;
		}
		return getFilePtr().getMimeType(mimetype).swigValue();
	}

	/**
	 * cache gestion is plainly ignored at the moment
	 * 
	 * @return true in all cases
	 */
	public boolean isCached() {
		return true;
	}

	/**
	 * The native date comes as a string; a value that does not parse as a long gives -1, as does a
	 * missing file.
	 */
	public long lastModified() {
		if (getFilePtr() == null) {
			return -1;
		}
		return getLong(getFilePtr().getLastModificationDate());
	}

	/**
	 * Keeps the read and execute rights for world, organisation and application and passes false
	 * for each write right, then saves. Returns false when no file exists or saving throws
	 * IOException, as on a filesystem reported read-only.
	 */
	public boolean setReadOnly() {
		if (getFilePtr() == null) {
			return false;
		}

		fileAccessPermissions = getFileAccessPermissions();
		boolean readWorld = fileAccessPermissions.hasReadWorldAccessRight();
		boolean executeWorld = fileAccessPermissions.hasExecWorldAccessRight();

		boolean readGroup = fileAccessPermissions
				.hasReadOrganisationAccessRight();
		boolean executeGroup = fileAccessPermissions
				.hasExecOrganisationAccessRight();

		boolean readUser = fileAccessPermissions
				.hasReadApplicationAccessRight();
		boolean executeUser = fileAccessPermissions
				.hasExecApplicationAccessRight();

		fileAccessPermissions.setPermissions(readWorld, false, executeWorld,
				readGroup, false, executeGroup, readUser, false, executeUser);

		try {
			saveFileAccessPermissions();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Any parse failure, including null text, maps to -1.
	 */
	private long getLong(String text) {
		try {
			return Long.valueOf(text).longValue();
		} catch (Throwable thrown) {
			return -1;
		}
	}

	// Only traces the call
	public void testCallEventChanged() {
		Log.trace("will call testCallEventChanged()");
	}

	// Only traces the call
	public void testCallEventExpired() {
		Log.trace("will call testCallEventExpired()");
	}
}
