/*
 * Wraps one int policy code. The no-argument constructor leaves it at 0, and setValue accepts any
 * int.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class PITRepositoryFullPolicy extends XDRStruct
{
	private int value;

	public PITRepositoryFullPolicy()
	{
	}

	public PITRepositoryFullPolicy(int value)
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
