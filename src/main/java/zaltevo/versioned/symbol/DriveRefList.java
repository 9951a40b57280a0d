/*
 * Wraps an array of DriveRef in an XDRStruct. The array is null by default and is stored by
 * reference.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DriveRefList extends XDRStruct
{
	private DriveRef[] driveRef;

	public DriveRef[] getDriveRef()
	{
		return driveRef;
	}

	public void setDriveRef(DriveRef[] driveRef)
	{
		this.driveRef = driveRef;
	}
}
