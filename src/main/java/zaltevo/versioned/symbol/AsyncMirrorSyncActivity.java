/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0, and no
 * value is range-checked.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorSyncActivity extends XDRStruct
{
	private int value;

	public AsyncMirrorSyncActivity()
	{
	}

	public AsyncMirrorSyncActivity(int value)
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
