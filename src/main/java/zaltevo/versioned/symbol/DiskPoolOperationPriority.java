/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0, and no
 * range check is made.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class DiskPoolOperationPriority extends XDRStruct
{
	private int value;

	public DiskPoolOperationPriority()
	{
	}

	public DiskPoolOperationPriority(int value)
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
