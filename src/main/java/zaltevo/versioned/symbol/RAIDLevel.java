/*
 * Wraps a RAID level as one int code, which is 0 until set and has no range check.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RAIDLevel extends XDRStruct
{
	private int value;

	public RAIDLevel()
	{
	}

	public RAIDLevel(int value)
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
