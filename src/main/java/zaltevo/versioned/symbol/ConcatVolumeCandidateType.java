/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0, and
 * values are not validated.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ConcatVolumeCandidateType extends XDRStruct
{
	private int value;

	public ConcatVolumeCandidateType()
	{
	}

	public ConcatVolumeCandidateType(int value)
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
