/*
 * Wraps one int policy code. It is a separate type from PITRepositoryFullPolicy, though laid out
 * the same, and is 0 until set.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class RepositoryFullPolicy extends XDRStruct
{
	private int value;

	public RepositoryFullPolicy()
	{
	}

	public RepositoryFullPolicy(int value)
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
