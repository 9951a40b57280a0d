/*
 * Wraps an int priority code for MelEntry; the no-argument constructor leaves it at 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MelPriority extends XDRStruct
{
	private int value;

	public MelPriority()
	{
	}

	public MelPriority(int value)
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
