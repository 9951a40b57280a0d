/*
 * Wraps one int status code; it starts at 0 when built without a value and accepts any int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SnapshotStatus extends XDRStruct
{
	private int value;

	public SnapshotStatus()
	{
	}

	public SnapshotStatus(int value)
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
