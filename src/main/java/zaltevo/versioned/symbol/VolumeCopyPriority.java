/*
 * Wraps an int priority code; the no-argument constructor leaves it at zero, and no value is
 * checked.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class VolumeCopyPriority extends XDRStruct
{
	private int value;

	public VolumeCopyPriority()
	{
	}

	public VolumeCopyPriority(int value)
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
