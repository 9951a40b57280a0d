/*
 * Wraps one int priority code, which is 0 after the no-argument constructor and stored without
 * checks.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RollbackPriority extends XDRStruct
{
	private int value;

	public RollbackPriority()
	{
	}

	public RollbackPriority(int value)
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
