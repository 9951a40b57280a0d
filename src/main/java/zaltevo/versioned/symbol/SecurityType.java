/*
 * Wraps one int code; the no-argument form starts at 0, and no range is enforced.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class SecurityType extends XDRStruct
{
	private int value;

	public SecurityType()
	{
	}

	public SecurityType(int value)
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
