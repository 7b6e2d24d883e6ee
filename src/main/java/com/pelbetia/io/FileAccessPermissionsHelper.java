/*
 * Holds nine read, write and execute flags for the application, organisation and world levels.
 * They come either from a FileAccessPermissions or from parsing text of the form "app;org;world",
 * such as "rw;r;r", and can be turned back into that text. Parsing spreads rights: a right given
 * to world also goes to organisation and application, one given to organisation also goes to
 * application, and write or execute implies read. The setters change single flags without that
 * spreading, so getRights reports exactly what is stored.
 */
package com.pelbetia.io;

import com.pelbetia.astro.FileAccessPermissions;

public class FileAccessPermissionsHelper {

	/**
	 * All nine flags start false; only the constructors, setAccessPermissions,
	 * loadFromFileAccessPermissions and the setters change them.
	 */
	private boolean readWorldAccessRight;

	private boolean writeWorldAccessRight;

	private boolean execWorldAccessRight;

	private boolean readOrganisationAccessRight;

	private boolean writeOrganisationAccessRight;

	private boolean execOrganisationAccessRight;

	private boolean readApplicationAccessRight;

	private boolean writeApplicationAccessRight;

	private boolean execApplicationAccessRight;

	public FileAccessPermissionsHelper(String rights) {
		setAccessPermissions(rights);
	}

	public FileAccessPermissionsHelper(FileAccessPermissions rights) {
		loadFromFileAccessPermissions(rights);
	}

	/**
	 * Builds app;org;world with letters in r, w, x order, then strips trailing semicolons so empty
	 * outer levels vanish. Application "rw" alone gives "rw", and all false gives "", while an
	 * empty middle level before a non-empty world stays, as in "r;;r".
	 */
	public String getRights() {
		String rights = (readApplicationAccessRight ? "r" : "")
				+ (writeApplicationAccessRight ? "w" : "")
				+ (execApplicationAccessRight ? "x" : "") + ";"

				+ (readOrganisationAccessRight ? "r" : "")
				+ (writeOrganisationAccessRight ? "w" : "")
				+ (execOrganisationAccessRight ? "x" : "") + ";" +

				(readWorldAccessRight ? "r" : "")
				+ (writeWorldAccessRight ? "w" : "")
				+ (execWorldAccessRight ? "x" : "");

		if (rights.endsWith(";")) {
			rights = rights.substring(0, rights.length() - 1);
		}

		if (rights.endsWith(";")) {
			rights = rights.substring(0, rights.length() - 1);
		}
		if (rights.endsWith(";")) {
			rights = rights.substring(0, rights.length() - 1);
		}

		return rights;
	}

	/**
	 * Same format as the instance getRights, read straight from the FileAccessPermissions without
	 * storing anything.
	 */
	public static String getRights(final FileAccessPermissions fap) {
		String rights = (fap.hasReadApplicationAccessRight() ? "r" : "")
				+ (fap.hasWriteApplicationAccessRight() ? "w" : "")
				+ (fap.hasExecApplicationAccessRight() ? "x" : "") + ";"

				+ (fap.hasReadOrganisationAccessRight() ? "r" : "")
				+ (fap.hasWriteOrganisationAccessRight() ? "w" : "")
				+ (fap.hasExecOrganisationAccessRight() ? "x" : "") + ";" +

				(fap.hasReadWorldAccessRight() ? "r" : "")
				+ (fap.hasWriteWorldAccessRight() ? "w" : "")
				+ (fap.hasExecWorldAccessRight() ? "x" : "");

		if (rights.endsWith(";")) {
			rights = rights.substring(0, rights.length() - 1);
		}

		if (rights.endsWith(";")) {
			rights = rights.substring(0, rights.length() - 1);
		}
		if (rights.endsWith(";")) {
			rights = rights.substring(0, rights.length() - 1);
		}

		return rights;
	}

	/**
	 * Copies all nine flags as given, without the spreading that setAccessPermissions applies.
	 */
	public void loadFromFileAccessPermissions(FileAccessPermissions rights) {
		readWorldAccessRight = rights.hasReadWorldAccessRight();

		writeWorldAccessRight = rights.hasWriteWorldAccessRight();

		execWorldAccessRight = rights.hasExecWorldAccessRight();

		readOrganisationAccessRight = rights.hasReadOrganisationAccessRight();

		writeOrganisationAccessRight = rights
				.hasWriteOrganisationAccessRight();

		execOrganisationAccessRight = rights.hasExecOrganisationAccessRight();

		readApplicationAccessRight = rights.hasReadApplicationAccessRight();

		writeApplicationAccessRight = rights
				.hasWriteApplicationAccessRight();

		execApplicationAccessRight = rights.hasExecApplicationAccessRight();
	}

	/**
	 * Matches case-insensitively after trimming, and clears every flag first so earlier state
	 * never leaks into the result.
	 */
	public void setAccessPermissions(String rights)
			throws NullPointerException {

		if (rights == null) {
			throw new NullPointerException("rights cannot be null");
		}

		rights = rights.trim().toLowerCase();

		execApplicationAccessRight = false;
		writeApplicationAccessRight = false;
		readApplicationAccessRight = false;
		execOrganisationAccessRight = false;
		writeOrganisationAccessRight = false;
		readOrganisationAccessRight = false;
		execWorldAccessRight = false;
		writeWorldAccessRight = false;
		readWorldAccessRight = false;

		String app = "";
		String org = "";
		String world = "";

		// Splits on the first two semicolons, so "rw;r;x" gives app "rw", org "r" and world "x".
		// Text with no semicolon is all application, and anything after a third semicolon stays in
		// world. Each part is only searched for r, w and x, so other characters are ignored.
		int idx1 = rights.indexOf(';');

		if (idx1 >= 0) {

			app = rights.substring(0, idx1).trim();
			org = rights.substring(idx1 + 1);

			int idx2 = org.indexOf(';');

			if (idx2 >= 0) {

				if (idx2 < org.length() - 1) {
					world = org.substring(idx2 + 1).trim();
				}

				org = org.substring(0, idx2).trim();
			}

		} else {
			app = rights.trim();
		}

		// Runs world, then organisation, then application, since each level reads the flags just
		// computed for the level before it. For "r;;x", world gets exec and read, and so do
		// organisation and application.
		execWorldAccessRight = world.indexOf('x') >= 0;
		writeWorldAccessRight = world.indexOf('w') >= 0;
		readWorldAccessRight = execWorldAccessRight || writeWorldAccessRight
				|| world.indexOf('r') >= 0;

		execOrganisationAccessRight = execWorldAccessRight
				|| org.indexOf('x') >= 0;
		writeOrganisationAccessRight = writeWorldAccessRight
				|| org.indexOf('w') >= 0;
		// Read is also granted at this level when world has any right, since world write or exec
		// already implies world read.
		readOrganisationAccessRight = execOrganisationAccessRight
				|| readWorldAccessRight || writeOrganisationAccessRight
				|| org.indexOf('r') >= 0;

		execApplicationAccessRight = execOrganisationAccessRight
				|| app.indexOf('x') >= 0;
		writeApplicationAccessRight = writeOrganisationAccessRight
				|| app.indexOf('w') >= 0;
		readApplicationAccessRight = execApplicationAccessRight
				|| readOrganisationAccessRight
				|| writeApplicationAccessRight
				|| app.indexOf('r') >= 0;
	}

	public boolean isReadWorldAccessRight() {
		return readWorldAccessRight;
	}

	/**
	 * Setters store one flag alone: setting write does not also set read, unlike parsing.
	 */
	public void setReadWorldAccessRight(boolean readWorldAccessRight) {
		this.readWorldAccessRight = readWorldAccessRight;
	}

	public boolean isWriteWorldAccessRight() {
		return writeWorldAccessRight;
	}

	public void setWriteWorldAccessRight(boolean writeWorldAccessRight) {
		this.writeWorldAccessRight = writeWorldAccessRight;
	}

	public boolean isReadOrganisationAccessRight() {
		return readOrganisationAccessRight;
	}

	public void setReadOrganisationAccessRight(
			boolean readOrganisationAccessRight) {
		this.readOrganisationAccessRight = readOrganisationAccessRight;
	}

	public boolean isWriteOrganisationAccessRight() {
		return writeOrganisationAccessRight;
	}

	public void setWriteOrganisationAccessRight(
			boolean writeOrganisationAccessRight) {
		this.writeOrganisationAccessRight = writeOrganisationAccessRight;
	}

	public boolean isReadApplicationAccessRight() {
		return readApplicationAccessRight;
	}

	public void setReadApplicationAccessRight(boolean readApplicationAccessRight) {
		this.readApplicationAccessRight = readApplicationAccessRight;
	}

	public boolean isWriteApplicationAccessRight() {
		return writeApplicationAccessRight;
	}

	public void setWriteApplicationAccessRight(
			boolean writeApplicationAccessRight) {
		this.writeApplicationAccessRight = writeApplicationAccessRight;
	}

	public boolean isExecWorldAccessRight() {
		return execWorldAccessRight;
	}

	public void setExecWorldAccessRight(boolean execWorldAccessRight) {
		this.execWorldAccessRight = execWorldAccessRight;
	}

	public boolean isExecOrganisationAccessRight() {
		return execOrganisationAccessRight;
	}

	public void setExecOrganisationAccessRight(
			boolean execOrganisationAccessRight) {
		this.execOrganisationAccessRight = execOrganisationAccessRight;
	}

	public boolean isExecApplicationAccessRight() {
		return execApplicationAccessRight;
	}

	public void setExecApplicationAccessRight(boolean execApplicationAccessRight) {
		this.execApplicationAccessRight = execApplicationAccessRight;
	}

}
