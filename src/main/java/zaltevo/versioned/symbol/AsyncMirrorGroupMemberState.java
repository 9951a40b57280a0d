/*
 * Wraps one int sent as a plain XDR int; the no-argument constructor, used by decoding, leaves it
 * 0.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupMemberState extends XDRStruct
{
	private int value;

	public AsyncMirrorGroupMemberState()
	{
	}

	public AsyncMirrorGroupMemberState(int value)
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
