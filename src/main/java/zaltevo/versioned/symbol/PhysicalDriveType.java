/*
 * Wraps one int drive-type code. It is 0 after the no-argument constructor and is not checked on
 * set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PhysicalDriveType extends XDRStruct
{
	private int value;

	public PhysicalDriveType()
	{
	}

	public PhysicalDriveType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}
}
