/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0, and any
 * int is accepted unchecked.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupState extends XDRStruct
{
	private int value;

	public AsyncMirrorGroupState()
	{
	}

	public AsyncMirrorGroupState(int value)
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
