/*
 * Wraps a single int code in its own XDRStruct type. It is 0 after the default constructor, and no
 * range check is made.
 */
package zaltevo.versioned.symbol;

import zaltevo.versioned.jrpc.XDRStruct;

public class AuthenticationMethod extends XDRStruct
{
	private int value;

	public AuthenticationMethod()
	{
	}

	public AuthenticationMethod(int value)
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
