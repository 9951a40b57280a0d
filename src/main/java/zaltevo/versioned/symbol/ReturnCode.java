/*
 * Wraps one int return code, which is 0 after the no-argument constructor; any int is accepted.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class ReturnCode extends XDRStruct
{
	private int value;

	public ReturnCode()
	{
	}

	public ReturnCode(int value)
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
