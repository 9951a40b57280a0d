/*
 * Wraps one int; decoding uses the no-argument constructor, which leaves value at 0 until the int
 * is read.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AsyncMirrorGroupConnectionCandidateType extends XDRStruct
{
	private int value;

	public AsyncMirrorGroupConnectionCandidateType()
	{
	}

	public AsyncMirrorGroupConnectionCandidateType(int value)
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
