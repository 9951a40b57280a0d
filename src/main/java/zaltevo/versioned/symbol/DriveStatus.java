/*
 * Wraps a single int code in its own XDRStruct type. It defaults to 0 and is unchecked.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DriveStatus extends XDRStruct
{
	private int value;

	public DriveStatus()
	{
	}

	public DriveStatus(int value)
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
