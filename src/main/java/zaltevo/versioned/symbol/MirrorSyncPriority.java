/*
 * Wraps an int sync priority code. The no-argument constructor leaves it at 0, and a caller cannot
 * tell that from an explicit 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class MirrorSyncPriority extends XDRStruct
{
	private int value;

	public MirrorSyncPriority()
	{
	}

	public MirrorSyncPriority(int value)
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
