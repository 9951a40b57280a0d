/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DriveMediaType extends XDRStruct
{
	private int value;

	public DriveMediaType()
	{
	}

	public DriveMediaType(int value)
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
