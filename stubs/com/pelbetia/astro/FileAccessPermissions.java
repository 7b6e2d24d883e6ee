// Stand-in for the native middleware: read, write and exec rights of the world, the organisation
// and the application on one file.
package com.pelbetia.astro;

public class FileAccessPermissions
{
	private boolean[] rights = new boolean[9];

	public FileAccessPermissions()
	{
	}

	public void setPermissions(boolean readWorld, boolean writeWorld, boolean execWorld,
			boolean readOrganisation, boolean writeOrganisation, boolean execOrganisation,
			boolean readApplication, boolean writeApplication, boolean execApplication)
	{
		rights = new boolean[] { readWorld, writeWorld, execWorld, readOrganisation, writeOrganisation,
				execOrganisation, readApplication, writeApplication, execApplication };
	}

	void copyFrom(FileAccessPermissions other)
	{
		rights = (boolean[]) other.rights.clone();
	}

	public boolean hasReadWorldAccessRight()
	{
		return rights[0];
	}

	public boolean hasWriteWorldAccessRight()
	{
		return rights[1];
	}

	public boolean hasExecWorldAccessRight()
	{
		return rights[2];
	}

	public boolean hasReadOrganisationAccessRight()
	{
		return rights[3];
	}

	public boolean hasWriteOrganisationAccessRight()
	{
		return rights[4];
	}

	public boolean hasExecOrganisationAccessRight()
	{
		return rights[5];
	}

	public boolean hasReadApplicationAccessRight()
	{
		return rights[6];
	}

	public boolean hasWriteApplicationAccessRight()
	{
		return rights[7];
	}

	public boolean hasExecApplicationAccessRight()
	{
		return rights[8];
	}
}
