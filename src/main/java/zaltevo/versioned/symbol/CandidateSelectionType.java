/*
 * Wraps a single int code in its own XDRStruct type. The default constructor leaves it 0, and any
 * int is accepted.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class CandidateSelectionType extends XDRStruct
{
	private int value;

	public CandidateSelectionType()
	{
	}

	public CandidateSelectionType(int value)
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
