/*
 * Holds a single SataDriveAttributes value, which is null until setSataDriveAttributes is called;
 * it carries no other drive attributes.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PhysicalDriveTypeData extends XDRStruct
{
	private SataDriveAttributes sataDriveAttributes;

	public SataDriveAttributes getSataDriveAttributes()
	{
		return sataDriveAttributes;
	}

	public void setSataDriveAttributes(SataDriveAttributes sataDriveAttributes)
	{
		this.sataDriveAttributes = sataDriveAttributes;
	}
}
