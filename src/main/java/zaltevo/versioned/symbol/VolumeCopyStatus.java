/*
 * Wraps an int status code; the no-argument constructor leaves it at zero, and any int is
 * accepted.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopyStatus extends XDRStruct
{
	private int value;

	public VolumeCopyStatus()
	{
	}

	public VolumeCopyStatus(int value)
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
