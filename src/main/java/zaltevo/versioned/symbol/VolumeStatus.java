/*
 * Wraps an int status code for a volume; it is zero until set, and any int value is kept.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeStatus extends XDRStruct
{
	private int value;

	public VolumeStatus()
	{
	}

	public VolumeStatus(int value)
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
